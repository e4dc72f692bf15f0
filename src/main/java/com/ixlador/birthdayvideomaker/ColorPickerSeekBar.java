/*
 * Turns a SeekBar into a hue picker. The track is painted with a left-to-right rainbow gradient,
 * and an internal change listener converts each progress value into a colour before passing it to
 * an optional colour listener. Touch start and stop are forwarded unchanged.
 */
package com.ixlador.birthdayvideomaker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar over the hues: each progress value from 0 to 360 stands for the fully saturated colour
 * of that hue, and the listener receives that colour.
 */
public class ColorPickerSeekBar extends SeekBar {

    /**
     * Seven stops spread evenly over 0 to 360, one every 60 units, so each stop sits under its own
     * hue: yellow at 60, green at 120, and red closes both ends.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private OnColorSeekbarChangeListener onColorSeekbarChangeListener;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(360);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, HUES));
        // Set through super so the wrapper stays in place; calling setOnSeekBarChangeListener on
        // this view afterwards would replace it, and the colour listener would hear nothing.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onColorSeekbarChangeListener != null) {
                    // Progress 120 gives HSV (120, 1, 1), which is opaque pure green.
                    onColorSeekbarChangeListener.onProgressChanged(seekBar, Color.HSVToColor(new float[]{progress, 1f, 1f}), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onColorSeekbarChangeListener != null) {
                    onColorSeekbarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onColorSeekbarChangeListener != null) {
                    onColorSeekbarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekbarChangeListener listener) {
        this.onColorSeekbarChangeListener = listener;
    }

    public interface OnColorSeekbarChangeListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
