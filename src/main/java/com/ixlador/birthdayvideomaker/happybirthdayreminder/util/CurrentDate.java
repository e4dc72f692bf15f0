/*
 * Snapshots the device's current date from a default Calendar, so the values do not change while
 * the object lives.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

import java.util.Calendar;

/**
 * Today's date, taken once when the object is created, with a 1-based month.
 */
public class CurrentDate {

    private int day, month, year;

    public CurrentDate() {
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so January becomes 1 to match the other date helpers.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
