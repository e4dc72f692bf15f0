/*
 * Shared helpers for the reminder tests. They store rows through BirthdayDao and read them back as
 * one comparable string. They build small PNGs in memory or on disk, and answer the image pick and
 * the uCrop screen with results. They lay out the reminder list to read its names, and wait on the
 * main looper until Glide sets a picture. The pick-and-crop answer must come right after a test
 * taps a photo view, because it consumes the next two started-for-result intents in order.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.database.BirthdayDao;
import com.yalantis.ucrop.UCrop;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Test data and steps: rows stored through BirthdayDao, small PNG pictures, the pick-and-crop answer. */
public class ReminderTestData {

    public static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB_8888 bitmap compressed losslessly; the size is the only thing that differs
        // between the pictures the tests use.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static File pngFile(File file, int width, int height) throws IOException {
        // try-with-resources closes the stream before the file is returned, so readers see the
        // whole PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(width, height));
        }
        return file;
    }

    public static long insert(Context context, String name, LocalDate date, String mobile, byte[] image) {
        // Each call opens and closes its own DAO. The category is always "Birthday", and callers
        // cast the returned row id to int for the "itemId" extra.
        BirthdayDao dao = new BirthdayDao(context).open();
        long id = dao.insertMember(name, date.getDayOfMonth(), date.getMonthValue(), date.getYear(), "Birthday", mobile, image);
        dao.close();
        return id;
    }

    public static String weekday(int day, int month, int year) {
        // Locale.ENGLISH makes the name independent of the device locale; for example weekday(4,
        // 2, 1990) gives "Sunday".
        return LocalDate.of(year, month, day).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** The next return of the birth date's day and month, today or later (29 Feb falls on 28 Feb in common years). */
    public static LocalDate nextBirthday(LocalDate birth) {
        LocalDate today = LocalDate.now();
        // withYear moves 29 Feb to 28 Feb in a common year. For example, birth 2000-03-10 and
        // today 2024-06-01 give 2024-03-10, which is before today, so the result is 2025-03-10.
        LocalDate next = birth.withYear(today.getYear());
        return next.isBefore(today) ? birth.withYear(today.getYear() + 1) : next;
    }

    /**
     * Answers the image pick the activity started, then the uCrop screen it starts next, with a
     * 30 x 20 PNG. Returns the pick and crop intents.
     */
    public static Intent[] pickAndCrop(Activity activity) throws IOException {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The pick answer carries a media content Uri; the activity is expected to react by
        // starting the crop screen.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // If the activity did not start a second screen for result, this returns null and .intent
        // throws a NullPointerException.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop output is 30 pixels wide, so callers can tell the cropped picture from the 8 x
        // 8 test pictures.
        File cropped = pngFile(new File(activity.getCacheDir(), "cropped.png"), 30, 20);
        // EXTRA_OUTPUT_URI is the key uCrop uses to return its output Uri, so the activity reads
        // the file written just above.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        return new Intent[]{pick, crop};
    }

    /** Every stored row as "name d/m/y mobile" plus " photo" when a picture is stored, joined by "; ". */
    public static String stored(Context context) {
        BirthdayDao dao = new BirthdayDao(context).open();
        Cursor c = dao.getAllMembers();
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            // Columns are read by index: 1 name, 2 to 4 day, month and year, 6 mobile and 7
            // picture; the category in column 5 is skipped. An empty mobile leaves two spaces, as
            // in "Asha 4/2/1990  photo".
            rows.add(c.getString(1) + " " + c.getInt(2) + "/" + c.getInt(3) + "/" + c.getInt(4) + " " + c.getString(6)
                    + (c.getBlob(7) != null ? " photo" : ""));
        }
        dao.close();
        // With no rows the result is the empty string, which the tests use to mean nothing was
        // stored.
        return String.join("; ", rows);
    }

    /** The names the reminder list shows, top to bottom. */
    public static List<String> listedNames(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rcvList);
        // A RecyclerView creates its child rows only after measure and layout. Fixing it at 480 x
        // 2000 pixels lays it out, so only the rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvNamelv)).getText().toString());
        }
        return names;
    }

    /** Waits for Glide, which decodes off the main thread, to set the view's picture. */
    public static Drawable loaded(ImageView view) throws InterruptedException {
        // Polls up to 200 times at 25 ms each, about five seconds, and idles the main looper each
        // pass so Glide's posted result can run. It returns null if no picture arrives.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable();
    }
}
