/*
 * Binds a list of Integer ids to RecyclerView rows, each showing one image. onCreateViewHolder
 * hands off to inflateViewHolder, which inflates the row layout and keeps its ImageView in a
 * StickerViewHolder. onBindViewHolder casts the holder back and passes it to bindSticker, which
 * has Glide load the id into that ImageView and installs the tap listener. The context and list
 * given to the constructor are read by every one of these steps.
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

import java.util.ArrayList;

/**
 * Shows one row per Integer id in stickerIds. Tapping a row hands that id to
 * HappyBirthdayCardActivity.
 */
public class StickerAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list itself, so later changes to that list show up in
     * getItemCount and in binding.
     */
    ArrayList<Integer> stickerIds;
    private Context context;

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
    }

    @Override
    public int getItemCount() {
        return stickerIds.size();
    }

    /**
     * position is captured when the row is bound, and each rebind of a reused holder replaces the
     * listener. Taps do nothing unless context is a HappyBirthdayCardActivity.
     */
    public void bindSticker(StickerViewHolder holder, final int position) {
        Glide.with(context).load(stickerIds.get(position)).into(holder.stickerImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof HappyBirthdayCardActivity) {
                    ((HappyBirthdayCardActivity) context).selectCardImage(stickerIds.get(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because the only holders this adapter creates come from
        // inflateViewHolder.
        bindSticker((StickerViewHolder) holder, position);
    }

    public StickerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.happybirthdayvideomaker_stickers_item_adpater, parent, false));
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView stickerImage;

        public StickerViewHolder(View view) {
            super(view);
            this.stickerImage = (ImageView) view.findViewById(R.id.ivSticker);
        }
    }
}
