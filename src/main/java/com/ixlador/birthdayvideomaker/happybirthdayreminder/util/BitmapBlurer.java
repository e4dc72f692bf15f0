/*
 * Blurs a bitmap in plain Java with a separable box filter. Pixels are copied into an int array,
 * averaged along each row into a second array, averaged down each column back into the first, and
 * written to a new ARGB_8888 bitmap.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapBlurer {

    /**
     * A blurred copy of the bitmap: each pixel becomes the mean of the pixels within radius of
     * it, taken across the rows and then down the columns. The original is left unchanged.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The radius is rounded to whole pixels; 0 gives a window of one pixel and an unchanged
        // copy.
        int r = Math.round(radius);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[pixels.length];
        boxBlur(pixels, rows, width, height, r, 1, width);
        // Swapping length and lines and the two steps makes the same routine walk columns: step
        // width moves down one row, and lineStep 1 moves to the next column.
        boxBlur(rows, pixels, height, width, r, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each line of the image with a window of 2r+1 pixels that slides along it; pixels
     * past either end count as the end pixel. step is the distance between neighbours in a line,
     * lineStep the distance between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        int size = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int first = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[first + Math.min(Math.max(i, 0), length - 1) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Channel sums are divided with truncation. With r 1 and reds 0, 30, 60, the first
                // window clamps to 0, 0, 30 for 10, then slides to 0, 30, 60 for 30 and to 30, 60,
                // 60 for 50.
                out[first + i * step] = (a / size) << 24 | (red / size) << 16 | (green / size) << 8 | blue / size;
                int leaving = in[first + Math.max(i - r, 0) * step];
                int entering = in[first + Math.min(i + r + 1, length - 1) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }
}
