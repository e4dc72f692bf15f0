/*
 * Shows a list of quote strings in a ListView and numbers the rows from 1. The adapter keeps the
 * caller's list reference, so the count and text follow that list's contents whenever rows are
 * rebuilt.
 */
package com.ixlador.birthdayvideomaker.happybirthdayquotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.R;

import java.util.ArrayList;

public class QuoteAdapter extends BaseAdapter {
    /**
     * Static, so it holds the inflater from the most recently constructed adapter of this class.
     */
    private static LayoutInflater inflater = null;
    Context context;
    private ArrayList<String> quotes;

    public QuoteAdapter(Context ctx, ArrayList<String> quotes) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.quotes = quotes;
        context = ctx;
    }

    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the quote string.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.happybirthdayquetes_list_row, null);
        // The row layout reuses the category_name id for its text view, so that id must exist in
        // happybirthdayquetes_list_row.
        TextView quote = (TextView) convertView.findViewById(R.id.category_name);
        // position + 1 is added as ints before any string joining, because evaluation runs left to
        // right; position 0 with "Enjoy your day" shows "1 - Enjoy your day".
        quote.setText(position + 1 + " - " + quotes.get(position));

        return convertView;
    }

}
