package com.ixlador.birthdayvideomaker.happybirthdayreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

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
import java.util.Locale;

/** Test data: rows stored through BirthdayDao and small PNG pictures. */
public class ReminderTestData {

    public static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static File pngFile(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(width, height));
        }
        return file;
    }

    public static long insert(Context context, String name, LocalDate date, String mobile, byte[] image) {
        BirthdayDao dao = new BirthdayDao(context).open();
        long id = dao.insertMember(name, date.getDayOfMonth(), date.getMonthValue(), date.getYear(), "Birthday", mobile, image);
        dao.close();
        return id;
    }

    public static String weekday(int day, int month, int year) {
        return LocalDate.of(year, month, day).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** The next return of the birth date's day and month, today or later (29 Feb falls on 28 Feb in common years). */
    public static LocalDate nextBirthday(LocalDate birth) {
        LocalDate today = LocalDate.now();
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
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        File cropped = pngFile(new File(activity.getCacheDir(), "cropped.png"), 30, 20);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        return new Intent[]{pick, crop};
    }
}
