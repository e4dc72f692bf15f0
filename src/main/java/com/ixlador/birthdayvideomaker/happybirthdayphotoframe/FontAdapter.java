/*
 * Backs the font list. The row count and order come from ResourceUtils.fontFiles, each bind loads
 * that asset as a Typeface to label its row, and the row's click listener hands that Typeface to
 * the hosting card activity.
 */
package com.ixlador.birthdayvideomaker.happybirthdayphotoframe;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.videomaker.utils.ResourceUtils;

/**
 * Lists the fonts of ResourceUtils.fontFiles, each row named and drawn in its own font. Tapping a
 * row gives that font to the selected text of HappyBirthdayCardActivity.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private Context context;

    public FontAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ResourceUtils.fontFiles.length;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.happybirthdaycard_font_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        String fontFile = ResourceUtils.fontFiles[position];
        // A new Typeface is created from assets every time a row is bound, including when a row
        // scrolled out of view comes back.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile);
        // The label is the file name without its extension, so DejaVuSerif-Bold.ttf shows as
        // DejaVuSerif-Bold; every entry needs a dot, since lastIndexOf returns -1 otherwise and
        // substring throws.
        holder.fontText.setText(fontFile.substring(0, fontFile.lastIndexOf('.')));
        holder.fontText.setTypeface(typeface);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a HappyBirthdayCardActivity context receives the font; under any other
                // context the tap is ignored.
                if (context instanceof HappyBirthdayCardActivity) {
                    ((HappyBirthdayCardActivity) context).setSelectedTypeface(typeface);
                }
            }
        });
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        private TextView fontText;

        public FontViewHolder(View view) {
            super(view);
            this.fontText = (TextView) view.findViewById(R.id.tvFont);
        }
    }
}
