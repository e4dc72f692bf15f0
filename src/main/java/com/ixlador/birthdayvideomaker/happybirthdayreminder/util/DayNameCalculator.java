/*
 * Finds the weekday from AgeCalculator's epoch day count.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

/**
 * The weekday of a date given as day, month (1-based) and year.
 */
public class DayNameCalculator {

    /**
     * The order must start at Sunday: epoch day 0 gives (0 + 11) % 7 = 4, Thursday, and 31 Dec
     * 1969, day -1, gives (-1 + 11) % 7 = 3, Wednesday; adding 11 keeps negative remainders from
     * going below 0.
     */
    private static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private int day, month, year;

    public DayNameCalculator(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * The weekday's full English name, e.g. "Monday".
     */
    public String getDayName() {
        // 1 January 1970 was a Thursday.
        return DAY_NAMES[(int) ((AgeCalculator.toEpochDay(year, month, day) % 7 + 11) % 7)];
    }
}
