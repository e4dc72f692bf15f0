/*
 * Persists the chosen reminder sort type as one int in a private SharedPreferences file.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reminder list's sort type: 0 Default (unsorted), 1 name, 2 age, 3 upcoming.
 */
public class SortPreferences {

    private static final String PREFS_NAME = "reminder_sort";
    private static final String KEY_SORT_TYPE = "sort_type";

    private SharedPreferences preferences;

    public SortPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getSortType() {
        // Returns 0, the default unsorted order, until a type has been saved.
        return preferences.getInt(KEY_SORT_TYPE, 0);
    }

    public void setSortType(int sortType) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        preferences.edit().putInt(KEY_SORT_TYPE, sortType).apply();
    }
}
