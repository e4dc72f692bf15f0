/*
 * Closes the soft keyboard for an activity using the window token of its decor view.
 */
package com.ixlador.birthdayvideomaker.videomaker.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

    /**
     * Hides the soft keyboard from the activity's window.
     */
    public static void prepare(Activity activity) {
        // The decor view's token names the whole window, so the keyboard closes whichever field
        // has focus.
        View view = activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
