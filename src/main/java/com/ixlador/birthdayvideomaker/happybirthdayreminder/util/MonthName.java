/*
 * Maps month text to its English name by parsing it and indexing a fixed array.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

/**
 * The full English name of a month given as text, "3" or "03".
 */
public class MonthName {

    private static final String[] NAMES = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    private String month;

    public MonthName(String month) {
        this.month = month;
    }

    public String getName() {
        // " 3 " gives March; 0, 13 or non-numeric text throws.
        return NAMES[Integer.parseInt(month.trim()) - 1];
    }
}
