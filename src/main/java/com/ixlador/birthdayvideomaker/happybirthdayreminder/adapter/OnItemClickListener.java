package com.ixlador.birthdayvideomaker.happybirthdayreminder.adapter;

import android.view.View;

/**
 * Interface for RecyclerVIew click events.
 *
 */
interface OnItemClickListener {

    /**
     * RecyclerVIew click event callback which is
     * captured in ReminderViewHolder onClick() method.
     *
     * @param view     the clicked view
     * @param position the clicked View position in recyclerview
     */
    void onItemClick(View view, int position);
}
