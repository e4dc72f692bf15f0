/*
 * Feeds the frame strip from the activity's cardImages array, loading each entry through Glide,
 * and flags the chosen row through the view's selected state so its drawable can mark it.
 */
package com.ixlador.birthdayvideomaker.happybirthdayphotoframe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixlador.birthdayvideomaker.R;

/**
 * Shows the thumbnails of HappyBirthdayCardActivity's cardImages, in their order, and
 * marks the row at the selected position. Taps are handled by the activity.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    private int[] frames;
    private Context context;
    private int selectedPosition = 0;

    public FrameAdapter(Context context) {
        this.context = context;
        // The context must be a HappyBirthdayCardActivity, or the cast throws. The field refers to
        // the activity's array, so later changes to its elements show, but a new array assigned to
        // cardImages does not.
        this.frames = ((HappyBirthdayCardActivity) context).cardImages;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Every row is rebound, which also clears the flag on the previously selected row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(context).inflate(R.layout.happybirthdaycard_frame_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        Glide.with(context).load(frames[position]).into(holder.frameImage);
        holder.itemView.setSelected(position == selectedPosition);
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        private ImageView frameImage;

        public FrameViewHolder(View view) {
            super(view);
            this.frameImage = (ImageView) view.findViewById(R.id.ivFrame);
        }
    }
}
