package com.ixlador.birthdayvideomaker.happybirthdayreminder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * ViewHolder for RecyclerView that holds the TextViews to display
 * Birthday name, age, date, next date and birthday icon if its birthday on current day.
 */
class ReminderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CircleImageView profileImage, birthdayIcon;
        TextView nameText, dateText, nextDateText, ageText;
        private OnItemClickListener clickListener;

        ReminderViewHolder(View view) {
            super(view);
            profileImage = (CircleImageView) view.findViewById(R.id.imgListProfile);
            birthdayIcon = (CircleImageView) view.findViewById(R.id.imgBirthDayIcom);
            nameText = (TextView) view.findViewById(R.id.tvNamelv);
            dateText = (TextView) view.findViewById(R.id.tvDatelv);
            nextDateText = (TextView)view.findViewById(R.id.tvNextDatelv);
            ageText = (TextView) view.findViewById(R.id.tvYearOldlv);
            // The whole row is the click target; clicks go to the listener the adapter sets at
            // bind time.
            view.setOnClickListener(this);
        }

    /**
     * onClick calls the listener without a null check, so one must be set before the row can be
     * clicked; the adapter sets it on every bind.
     */
    void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // Forward the click with this holder's position to the listener
        clickListener.onItemClick(view, getAdapterPosition());
    }

}
