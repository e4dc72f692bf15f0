/*
 * Unit tests for AgeCalculator, which takes the end date and then the birth date, each as year,
 * month and day, and for DayNameCalculator. They check the split into years, months and days, the
 * countdown to the next birthday, totals counted with leap days, and the static isFutureDate flag.
 * Being static, the flag reflects the last calculator built, so it is read right after
 * construction.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AgeCalculatorTest {

    /**
     * All five values go into one string, so a failure shows them side by side.
     */
    private static void assertAge(AgeCalculator age, int years, int months, int days, int nextMonths, int nextDays) {
        assertEquals(years + "y " + months + "m " + days + "d, next " + nextMonths + "m " + nextDays + "d",
                age.getYears() + "y " + age.getMonths() + "m " + age.getDays() + "d, next "
                        + age.getNextMonths() + "m " + age.getNextDays() + "d");
    }

    @Test
    public void borrowsDaysFromTheRightMonthAtMonthEnd() {
        // born 31 Jan 2000; on 1 Mar 2023 one month ends on 28 Feb, one day later is 1 Mar
        assertAge(new AgeCalculator(2023, 3, 1, 2000, 1, 31), 23, 1, 1, 10, 30);
        // 2024 is a leap year, so one month after 29 Jan lands on 29 Feb, and 1 Mar is one day
        // later.
        assertAge(new AgeCalculator(2024, 3, 1, 2000, 1, 29), 24, 1, 1, 10, 28);
        assertFalse(AgeCalculator.isFutureDate);
    }

    @Test
    public void nextBirthdayOnTheDayAndTheDayAfter() {
        AgeCalculator onTheDay = new AgeCalculator(2024, 3, 10, 1990, 3, 10);
        assertAge(onTheDay, 34, 0, 0, 0, 0);
        assertEquals(0, onTheDay.getDaysLeft());

        AgeCalculator dayAfter = new AgeCalculator(2024, 3, 11, 1990, 3, 10);
        // 11 Mar 2024 plus 11 months is 11 Feb 2025; February 2025 has 28 days, so 27 more reach
        // 10 Mar, which is 364 days away.
        assertAge(dayAfter, 34, 0, 1, 11, 27);
        assertEquals(364, dayAfter.getDaysLeft());
    }

    @Test
    public void leapDayBirthdayReturnsOn28FebInCommonYears() {
        // In a common year the leap-day birthday counts on 28 Feb, so 27 Feb is one day short.
        assertAge(new AgeCalculator(2023, 2, 27, 2000, 2, 29), 22, 11, 29, 0, 1);
        assertAge(new AgeCalculator(2023, 2, 28, 2000, 2, 29), 23, 0, 0, 0, 0);
        // In a leap year 28 Feb is still one day short, because the birthday falls on 29 Feb.
        assertAge(new AgeCalculator(2024, 2, 28, 2000, 2, 29), 23, 11, 30, 0, 1);
        assertAge(new AgeCalculator(2024, 2, 29, 2000, 2, 29), 24, 0, 0, 0, 0);
    }

    @Test
    public void endDateAfterStartCountsTheYearsRemaining() {
        AgeCalculator age = new AgeCalculator(2024, 1, 15, 2030, 6, 1);
        assertTrue(AgeCalculator.isFutureDate);
        // From 15 Jan 2024, 6 years and 4 months reach 15 May 2030 and 17 days reach 1 Jun, so the
        // countdown equals the remaining span.
        assertAge(age, 6, 4, 17, 4, 17);
    }

    @Test
    public void totalsCountLeapDays() {
        AgeCalculator age = new AgeCalculator(2024, 1, 1, 2000, 1, 1);
        assertEquals(288, age.getTotalMonths());
        // 24 years of 365 days plus the six leap days of 2000 to 2020 gives 8766; weeks are 8766 /
        // 7 rounded down to 1252.
        assertEquals(8766, age.getTotalDays());
        assertEquals(1252, age.getTotalWeeks());
        assertEquals(8766L * 24 * 60 * 60, age.getTotalSeconds());
    }

    @Test
    public void weekdayNames() {
        // DayNameCalculator takes day, month and year, the reverse of AgeCalculator's order.
        assertEquals("Saturday", new DayNameCalculator(1, 1, 2000).getDayName());
        assertEquals("Thursday", new DayNameCalculator(29, 2, 2024).getDayName());
    }
}
