/*
 * Parses the three trimmed strings and accepts them only as an existing Gregorian date from year 1
 * on.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

/**
 * Checks a day, month and year typed as text.
 */
public class DateValidator {

    private String day, month, year;

    public DateValidator(String day, String month, String year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * True for a real calendar date: month 1 to 12 and a day within that month's length, leap
     * years included. Empty or non-numeric text gives false.
     */
    public boolean isValid() {
        int d, m, y;
        try {
            d = Integer.parseInt(day.trim());
            m = Integer.parseInt(month.trim());
            y = Integer.parseInt(year.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        // monthLength applies the leap rule: day 29 of month 2 passes for 2024 and fails for 2023,
        // and day 31 fails for month 4.
        return y >= 1 && m >= 1 && m <= 12 && d >= 1 && d <= AgeCalculator.monthLength(y, m);
    }
}
