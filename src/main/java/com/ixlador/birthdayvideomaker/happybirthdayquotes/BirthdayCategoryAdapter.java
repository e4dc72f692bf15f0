/*
 * Fills a ListView with birthday quote categories taken from two parallel string-array resources,
 * one of display names and one of ids. Each row shows a category name, and tapping that name opens
 * BirthdayQuotesListAcitivity for the row's category. The arrayList constructor argument is never
 * read, so the row count comes only from the names array.
 */
package com.ixlador.birthdayvideomaker.happybirthdayquotes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.R;

import java.util.ArrayList;

public class BirthdayCategoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Static, so it holds the inflater from whichever adapter of this class was constructed most
     * recently.
     */
    private static LayoutInflater inflater = null;
    private String[] categories, categoryIds;

    public BirthdayCategoryAdapter(Context ctx, ArrayList<String> arrayList) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two arrays are matched by index, so categoryIds[i] must belong to categories[i]; the
        // ids array needs at least as many entries as the names array, or a tap on a later row
        // throws ArrayIndexOutOfBoundsException.
        categories = ctx.getResources().getStringArray(R.array.birhday_categories);
        categoryIds = ctx.getResources().getStringArray(R.array.birhday_categories_id);
        context = ctx;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as the item, not the category name.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a recycled row keeps its view and just
        // gets new text and a new listener below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.happybirthdayquetes_list_row_category, null);
        TextView category = (TextView) convertView.findViewById(R.id.category_name);
        category.setText(categories[position]);
        // The listener is replaced on every bind, so a recycled row opens the category at its
        // current position, which the final parameter captures.
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BirthdayQuotesListAcitivity.class);
                // The id goes under "cat_id" and the display name under "cat_name".
                i.putExtra("cat_id", categoryIds[position]);
                i.putExtra("cat_name", categories[position]);
                context.startActivity(i);
            }
        });

        return convertView;
    }
}
