/*
 * Static catalogue of card resources: font asset names read by the font list, and sticker drawable
 * ids filled in on demand.
 */
package com.ixlador.birthdayvideomaker.videomaker.utils;

import com.ixlador.birthdayvideomaker.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fonts under assets/fonts, listed in the font list's order, and the sticker drawables.
 */
public class ResourceUtils {

    /**
     * Each name must exist under assets/fonts and contain a dot, because the font list strips the
     * extension.
     */
    public static String[] fontFiles = {"DejaVuSans-Bold.ttf", "DejaVuSerif-Bold.ttf", "DejaVuSerif-Italic.ttf", "DejaVuSansMono.ttf"};
    /**
     * Empty until load runs.
     */
    public static ArrayList<Integer> stickers = new ArrayList<>();

    /**
     * Fills stickers anew, so calling it again lists each sticker once.
     */
    public static void load() {
        stickers = new ArrayList<>(Arrays.asList(R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8));
    }
}
