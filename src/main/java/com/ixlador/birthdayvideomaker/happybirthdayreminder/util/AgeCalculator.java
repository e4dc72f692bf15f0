/*
 * Computes an age or a countdown from two dates without Calendar. toEpochDay turns each date into
 * a day count, monthsAndDays splits an ordered pair into whole months and leftover days, and the
 * constructor stores every figure so the getters only read fields. isFutureDate is static, so each
 * new calculator overwrites the value a previous one set.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

/**
 * Counts the time between a start date (today, or the calculator's start date) and an end date
 * (the birth date, or the calculator's end date), with 1-based months.
 *
 * A date N months after another keeps its day of month, or the month's last day when the month is
 * shorter, so 31 Jan plus one month is 28 Feb (29 in a leap year). The same rule gives the yearly
 * return of 29 Feb as 28 Feb in common years.
 */
public class AgeCalculator {

    /**
     * Set by every new calculator: true when the end date lies after the start date. The years,
     * months and days are then counted from the start up to the end date.
     */
    public static boolean isFutureDate;

    private int years, months, days;
    private int nextMonths, nextDays;
    private int daysLeft;
    private long totalMonths, totalDays;

    public AgeCalculator(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        long start = toEpochDay(startYear, startMonth, startDay);
        long end = toEpochDay(endYear, endMonth, endDay);
        isFutureDate = end > start;

        // The dates are swapped when needed so monthsAndDays always gets the earlier date first;
        // equal dates give 0 months and 0 days.
        int[] between = isFutureDate
                ? monthsAndDays(startYear, startMonth, startDay, endYear, endMonth, endDay)
                : monthsAndDays(endYear, endMonth, endDay, startYear, startMonth, startDay);
        totalMonths = between[0];
        years = between[0] / 12;
        months = between[0] % 12;
        days = between[1];
        // The totals come from the absolute day difference, so weeks, hours, minutes and seconds
        // are whole multiples of days: 10 days give 1 week and 240 hours.
        totalDays = Math.abs(end - start);

        // The next return of the end date's day and month, on or after the start date.
        int nextYear = startYear;
        // The end date's day is first clamped into this year's month. With start 10 Mar 2024 and
        // end 29 Feb 2000, 29 Feb 2024 falls before the start, so nextYear becomes 2025 and the
        // day clamps to 28.
        if (toEpochDay(nextYear, endMonth, Math.min(endDay, monthLength(nextYear, endMonth))) < start) {
            nextYear++;
        }
        int nextDay = Math.min(endDay, monthLength(nextYear, endMonth));
        // In that example, 28 Feb 2025 minus 10 Mar 2024 is 355 days, and monthsAndDays gives 11
        // months and 18 days.
        daysLeft = (int) (toEpochDay(nextYear, endMonth, nextDay) - start);
        int[] next = monthsAndDays(startYear, startMonth, startDay, nextYear, endMonth, nextDay);
        nextMonths = next[0];
        nextDays = next[1];
    }

    public int getYears() {
        return years;
    }

    public int getMonths() {
        return months;
    }

    public int getDays() {
        return days;
    }

    /**
     * Whole months from the start date to the next yearly return of the end date's day and month.
     */
    public int getNextMonths() {
        return nextMonths;
    }

    /**
     * Days left over after getNextMonths; 0 together with it on the day itself.
     */
    public int getNextDays() {
        return nextDays;
    }

    /**
     * Days from the start date to the next yearly return of the end date's day and month.
     */
    public int getDaysLeft() {
        return daysLeft;
    }

    public long getTotalMonths() {
        return totalMonths;
    }

    public long getTotalWeeks() {
        return totalDays / 7;
    }

    public long getTotalDays() {
        return totalDays;
    }

    public long getTotalHours() {
        return totalDays * 24;
    }

    public long getTotalMinutes() {
        return totalDays * 24 * 60;
    }

    public long getTotalSeconds() {
        return totalDays * 24 * 60 * 60;
    }

    /**
     * Whole months from the earlier date to the later one, and the days left over.
     */
    private static int[] monthsAndDays(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
        // Counts calendar months, then drops one when the target day has not reached the start day
        // clamped to the target month. 31 Jan to 1 Mar 2023 gives 2, then 1; one month later lands
        // on 28 Feb, so 1 day is left.
        int count = (toYear - fromYear) * 12 + (toMonth - fromMonth);
        if (toDay < Math.min(fromDay, monthLength(toYear, toMonth))) {
            count--;
        }
        // count is never negative here because the earlier date comes first, so plain division and
        // remainder find the month that lies count months after the start.
        int year = fromYear + (fromMonth - 1 + count) / 12;
        int month = (fromMonth - 1 + count) % 12 + 1;
        long monthsLater = toEpochDay(year, month, Math.min(fromDay, monthLength(year, month)));
        return new int[]{count, (int) (toEpochDay(toYear, toMonth, toDay) - monthsLater)};
    }

    static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    static int monthLength(int year, int month) {
        if (month == 2) {
            return isLeapYear(year) ? 29 : 28;
        }
        return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
    }

    /**
     * Days since 1 January 1970 in the Gregorian calendar. A day beyond the month's length runs
     * on into the next month.
     */
    static long toEpochDay(int year, int month, int day) {
        // Treats March as the first month so the leap day falls at the end of a year, and era
        // floors for years before 0. Check: 1 Jan 1970 gives y 1969, era 4, dayOfYear 306,
        // dayOfEra 135080, and 584388 + 135080 - 719468 = 0.
        long y = month <= 2 ? year - 1 : year;
        long era = (y >= 0 ? y : y - 399) / 400;
        long yearOfEra = y - era * 400;
        long dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }
}
