/*
 * Small UI helpers for the reminder screens: a configurable toast and the conversion of a shown
 * photo to compressed bytes.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class AppUtils {

    /**
     * Shows the text as a toast, long when longDuration is set and in the middle of the screen
     * when centered is set.
     */
    public static void showMessage(Context context, String message, boolean longDuration, boolean centered) {
        Toast toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (centered) {
            // Offsets 0, 0 keep the toast exactly centred.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * The picture shown in the view as JPEG bytes for the database, or null when hasPhoto is false
     * (the view then shows only the placeholder).
     */
    public static byte[] getImageBytes(Context context, ImageView imageView, boolean hasPhoto) {
        if (!hasPhoto) {
            return null;
        }
        // The view must hold a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90 keeps no alpha channel, so transparent areas do not survive storage.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }
}
