/*
 * Reads the quote string arrays from the test application's resources. The category ids map to
 * per-category wish arrays named "category_<id>".
 */
package com.ixlador.birthdayvideomaker.happybirthdayquotes;

import android.content.Context;

import com.ixlador.birthdayvideomaker.R;

import org.robolectric.RuntimeEnvironment;

/** Reads the quote arrays. */
final class QuotesTestSupport {

    static String[] array(int id) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
    }

    static String[] wishes(String categoryId) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no such array exists, and getStringArray(0) then throws
        // Resources.NotFoundException, so a missing category array fails the test loudly.
        return array(context.getResources().getIdentifier("category_" + categoryId, "array", context.getPackageName()));
    }

    static String[] categoryIds() {
        return array(R.array.birhday_categories_id);
    }
}
