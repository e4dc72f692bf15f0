package com.ixlador.birthdayvideomaker.happybirthdayreminder;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixlador.birthdayvideomaker.happybirthdayreminder.database.BirthdayDao;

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
}
