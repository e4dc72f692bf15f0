/*
 * Holds app-wide static state: three mutable fields that screens read after another screen assigns
 * them, and fixed strings for the save folder, the default file name and the text of a share.
 */
package com.ixlador.birthdayvideomaker;

import android.graphics.Typeface;

import java.io.File;

/**
 * Values shared by the screens. typeface and shareFile are set by StartActivity, videoUrl by the
 * card maker after a save.
 */
public class AppConstants {
    /**
     * Null until assigned, so a screen opened without StartActivity running first, as in tests,
     * must set it itself.
     */
    public static Typeface typeface;
    public static String videoUrl;
    public static File shareFile;

    public static final String appFolder = "Birthday Cards";
    public static final String defaultFileName = "BirthdayCard";
    public static final String shareSubject = "Birthday Video Maker";
    public static final String shareText = "Make birthday cards, send birthday wishes and never miss a birthday:";
    public static final String appLink = "https://play.google.com/store/apps/details?id=com.ixlador.birthdayvideomaker";
    public static final String moreAppsLink = "https://play.google.com/store/apps/developer?id=Ixlador";
}
