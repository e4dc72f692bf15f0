/*
 * Adds list-level click handling to a RecyclerView. One shared View.OnClickListener is put on
 * every row as it attaches, and it looks up the tapped row's adapter position before calling the
 * item listener.
 */
package com.ixlador.birthdayvideomaker.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hands taps on the rows of a RecyclerView to one OnItemClickListener, with the row's adapter
 * position. Each row gets the click listener when it is attached to the list.
 */
public class RecyclerItemClickHelper {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * Reads onItemClickListener at click time, so the listener can be set after attaching, or
     * changed, without touching the rows.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position can be RecyclerView.NO_POSITION when a row is tapped while its item
                // is being removed.
                int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
                onItemClickListener.onItemClick(recyclerView, position, v);
            }
        }
    };

    private RecyclerItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Runs on each attach, so recycled rows get the listener again, and it replaces
                // any click listener the adapter set on the row.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerItemClickHelper attachTo(RecyclerView recyclerView) {
        return new RecyclerItemClickHelper(recyclerView);
    }

    public RecyclerItemClickHelper setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }
}
