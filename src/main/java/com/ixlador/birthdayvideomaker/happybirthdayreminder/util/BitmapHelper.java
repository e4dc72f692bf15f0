/*
 * Wraps BitmapFactory.decodeFile so callers load a full-size bitmap from a path in one call.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {

    /**
     * Decodes the image file at the path, or gives null when it cannot be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
