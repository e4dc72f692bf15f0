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
 * Shows the thumbnails of the cards, in the order of HappyBirthdayCardActivity's cardImages, and
 * marks the row at the selected position. Taps are handled by the activity.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    private int[] frames = {R.mipmap.card1, R.mipmap.card2, R.mipmap.card3, R.mipmap.card4, R.mipmap.card5, R.mipmap.card6, R.mipmap.card7, R.mipmap.card8, R.mipmap.card9, R.mipmap.card10, R.mipmap.card11, R.mipmap.card12, R.mipmap.card13, R.mipmap.card14, R.mipmap.card15, R.mipmap.card16, R.mipmap.card17, R.mipmap.card18, R.mipmap.card19};
    private Context context;
    private int selectedPosition = 0;

    public FrameAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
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
