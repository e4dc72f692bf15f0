/*
 * Binds stored birthday entries to list rows. Each row shows the person's picture through Glide,
 * the name, the stored date, the age, and the months and days left until the next occurrence,
 * which AgeCalculator derives from CurrentDate and the entry's date. RecyclerView's
 * onCreateViewHolder and onBindViewHolder only forward to createHolder and bindHolder. Tapping a
 * row starts SelectedMDetailsActivity with the bound entry's member ID as the "itemId" extra.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.activity.SelectedMDetailsActivity;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.AgeCalculator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.CurrentDate;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Adapter that sets the list of birthdays in a RecyclerView.
 *
 */
public class ReminderListAdapter extends RecyclerView.Adapter<ReminderViewHolder> {

    private Context context;
    private ArrayList<BirthdayItem> items;
    private int backgroundResId;
    /**
     * One CurrentDate serves every row, and bindHolder reads its year, month and day on each bind.
     */
    private CurrentDate currentDate = new CurrentDate();
    ReminderViewHolder lastHolder;
    /**
     * Holds the member ID of the most recently tapped row, set just before the detail screen
     * starts.
     */
    int selectedId;

    public ReminderListAdapter(Context context, ArrayList<BirthdayItem> items){
        this.context = context;
        this.items = items;
        // The theme's selectableItemBackground is resolved once into a resource ID, so each newly
        // inflated row can reuse it as its background.
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);
        backgroundResId = value.resourceId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int that RecyclerView passes here is the view type, and createHolder ignores it
        // because every row uses one layout.
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(ReminderViewHolder myViewHolder, int position) {
        bindHolder(myViewHolder,position);
    }

    public ReminderViewHolder createHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.happybirthdayremider_list_item_layout, viewGroup, false);
        view.setBackgroundResource(backgroundResId);
        return new ReminderViewHolder(view);
    }

    public void bindHolder(final ReminderViewHolder myViewHolder, int position) {
        final BirthdayItem item = items.get(position);
        AgeCalculator ageCalculator = new AgeCalculator(currentDate.getYear(), currentDate.getMonth(),
                currentDate.getDay(), item.getYear(), item.getMonth(), item.getDay());

        int age = ageCalculator.getYears();
        int month = ageCalculator.getNextMonths();
        int day = ageCalculator.getNextDays();

        DrawableTypeRequest<byte[]> imgLoad;

        byte[] byteArray = item.getImage();

        // Both branches hand Glide a byte array, so imgLoad keeps one request type whether or not
        // a picture was stored.
        if(byteArray != null)
            imgLoad = Glide.with(myViewHolder.profileImage.getContext()).load(byteArray);
        else {
            // No stored picture: load the default person drawable instead
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.person);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The person drawable is re-encoded on every bind of a row without a picture. The
            // quality value 100 has no effect on PNG.
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapdata = stream.toByteArray();
            imgLoad = Glide.with(myViewHolder.profileImage.getContext()).load(bitmapdata);
        }

        imgLoad.asBitmap().into(myViewHolder.profileImage);

        // Zero months and zero days means the date falls today, so 0 and 0 shows the icon and
        // greeting. With 2 and 5 the icon is hidden and the text reads "Next Birthday : 2 Months
        // 5 Days" for the category Birthday.
        if(month == 0 && day == 0) {
            myViewHolder.birthdayIcon.setVisibility(View.VISIBLE);
            myViewHolder.nextDateText.setText(R.string.wish_himherbest);
        }else {
            myViewHolder.birthdayIcon.setVisibility(View.GONE);
            myViewHolder.nextDateText.setText("Next " + item.getCategory() + " : " + month
                    + " Months " + " " + day + " Days");
        }

        myViewHolder.nameText.setText(item.getName());
        // The date is shown day first, so day 5, month 3 and year 1990 gives "Birthday :
        // 5/3/1990".
        myViewHolder.dateText.setText(item.getCategory() + " : " + item.getDay() + "/"
                + item.getMonth() + "/" + item.getYear());

        // The wording depends on AgeCalculator's static isFutureDate flag, not on a value held by
        // this row's calculator instance.
        if(AgeCalculator.isFutureDate) {
            myViewHolder.ageText.setText(age + " years remaining");
        }else {
            myViewHolder.ageText.setText(age + " years old");
        }

        lastHolder = myViewHolder;
        // Each bind replaces the holder's listener with one that captures this item, so a tap
        // opens the entry last bound to that holder. The position argument is not used.
        myViewHolder.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedId = item.getMemberId();
                context.startActivity(new Intent(context, SelectedMDetailsActivity.class).putExtra("itemId", selectedId));
            }
        });

    }
}
