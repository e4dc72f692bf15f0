/*
 * Checks that DateValidator, given day, month and year as text, accepts only real dates: month
 * lengths, the Gregorian leap rule (2000 leap, 1900 not), and padded or unpadded months alike.
 * Empty text, month 13 and day 0 are all rejected.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateValidatorTest {

    @Test
    public void monthLengthsAndLeapYears() {
        assertTrue(new DateValidator("29", "02", "2024").isValid());
        assertTrue(new DateValidator("29", "2", "2000").isValid());
        assertFalse(new DateValidator("29", "2", "2023").isValid());
        assertFalse(new DateValidator("29", "2", "1900").isValid());
        assertFalse(new DateValidator("31", "02", "2024").isValid());
        assertFalse(new DateValidator("31", "4", "2024").isValid());
        assertTrue(new DateValidator("31", "12", "2024").isValid());
    }

    @Test
    public void emptyOrOutOfRangeTextIsInvalid() {
        assertFalse(new DateValidator("", "1", "2000").isValid());
        assertFalse(new DateValidator("1", "", "2000").isValid());
        assertFalse(new DateValidator("1", "13", "2000").isValid());
        assertFalse(new DateValidator("0", "1", "2000").isValid());
    }
}
