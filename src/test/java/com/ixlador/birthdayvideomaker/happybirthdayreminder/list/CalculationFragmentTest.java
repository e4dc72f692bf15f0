/*
 * Drives the date-calculation page of ReminderMainActivity under Robolectric and checks its
 * results against java.time. setUp builds the activity, selects the first tab and runs the main
 * looper. Each test fills the start (etF_*) and end (etT_*) date fields and clicks btnCalculate,
 * with no idle afterwards, so results must be in place as soon as the click returns. When the
 * start date is left as today, the page is expected to give age, next birthday and upcoming
 * birthdays and to open a save dialog. Any other start date gives a plain difference and no
 * dialog.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.ReminderTestData;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.activity.ReminderMainActivity;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.SortPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculationFragmentTest {

    /**
     * Fixed when the test instance is built, and every expected value derives from it, so the
     * assertions assume the activity sees the same calendar day.
     */
    private final LocalDate today = LocalDate.now();
    private ReminderMainActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible before tests touch
        // its views.
        activity = Robolectric.buildActivity(ReminderMainActivity.class).setup().get();
        // The looper runs after building and again after the tab switch, so posted work, such as
        // the page attaching, is done before views are looked up.
        idle();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        idle();
    }

    private static void idle() {
        // The main looper is paused in Robolectric; this advances its clock one second and runs
        // every task due by then, including short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        // Searches the whole activity hierarchy, so an id must be unique across the visible pages
        // for the right view to be found.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Sets only the end-date fields; the start fields keep whatever they hold, which after setUp
     * is today.
     */
    private void typeEnd(String day, String month, String year) {
        type(R.id.etT_dd, day);
        type(R.id.etT_mm, month);
        type(R.id.etT_yyyy, year);
    }

    @Test
    public void ageFromTodayWithUpcomingBirthdaysAndSave() throws Exception {
        // Start day and month are zero-padded to two digits (5 becomes "05"); the year is not
        // padded.
        assertEquals(String.format("%02d", today.getDayOfMonth()), text(R.id.etF_dd));
        assertEquals(String.format("%02d", today.getMonthValue()), text(R.id.etF_mm));
        assertEquals("" + today.getYear(), text(R.id.etF_yyyy));
        assertEquals(ReminderTestData.weekday(today.getDayOfMonth(), today.getMonthValue(), today.getYear()), text(R.id.tvFDayOrError));

        // The end date is picked with the calendar button.
        activity.findViewById(R.id.llCalendarButton2).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 is June; this is why the fields then read
        // "15/06/1990".
        picker.updateDate(1990, 5, 15);
        // The positive button hands the chosen date to the page, and the idle lets any update it
        // posts finish before the fields are read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15/06/1990", text(R.id.etT_dd) + "/" + text(R.id.etT_mm) + "/" + text(R.id.etT_yyyy));
        assertEquals(ReminderTestData.weekday(15, 6, 1990), text(R.id.tvTDayOrError));

        activity.findViewById(R.id.btnCalculate).performClick();
        LocalDate birth = LocalDate.of(1990, 6, 15);
        Period age = Period.between(birth, today);
        Period untilNext = Period.between(today, ReminderTestData.nextBirthday(birth));
        // Counts calendar days, so leap days are included in the week, hour, minute and second
        // totals below.
        long days = ChronoUnit.DAYS.between(birth, today);
        assertEquals(activity.getString(R.string.age), text(R.id.tvAgeHeading));
        assertEquals(age.getYears() + " " + age.getMonths() + " " + age.getDays(),
                text(R.id.tvARyear) + " " + text(R.id.tvARmonth) + " " + text(R.id.tvARday));
        assertEquals(untilNext.getMonths() + " " + untilNext.getDays(), text(R.id.tvNBRmonth) + " " + text(R.id.tvNBRday));
        // Weeks use integer division (10000 days gives 1428), and because days is a long, the
        // seconds product cannot overflow int.
        assertEquals(age.getYears() + " " + age.toTotalMonths() + " " + days / 7 + " " + days + " " + days * 24 + " " + days * 1440 + " " + days * 86400,
                text(R.id.tvAIYResult) + " " + text(R.id.tvAIMResult) + " " + text(R.id.tvAIWResult) + " " + text(R.id.tvAIDResult)
                        + " " + text(R.id.tvAIHResult) + " " + text(R.id.tvAIMinResult) + " " + text(R.id.tvAISResult));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llUpcomingBHolder).getVisibility());
        int firstYear = ReminderTestData.nextBirthday(birth).getYear();
        // Entries join day, month name and year with two spaces each; the first is the next
        // birthday's year and the seventh is six years later.
        assertEquals("15  June  " + firstYear, text(R.id.tvUB_DateOne));
        assertEquals(ReminderTestData.weekday(15, 6, firstYear), text(R.id.tvUB_DayOne));
        assertEquals("15  June  " + (firstYear + 6), text(R.id.tvUB_DateSeven));
        assertEquals(ReminderTestData.weekday(15, 6, firstYear + 6), text(R.id.tvUB_DaySeven));

        // The save dialog offers the end date; a cropped photo and a name are saved with it.
        Dialog save = ShadowDialog.getLatestDialog();
        // With today as the start, the calculate click is expected to have opened the save dialog,
        // whose discard label reads the cancel string.
        assertEquals(activity.getString(R.string.cancel), ((TextView) save.findViewById(R.id.tvds_discard)).getText().toString());
        // The dialog's date fields are expected to carry the end date with the same zero padding
        // as the page.
        assertEquals("15/06/1990", ((EditText) save.findViewById(R.id.etSD_dd)).getText() + "/"
                + ((EditText) save.findViewById(R.id.etSD_mm)).getText() + "/" + ((EditText) save.findViewById(R.id.etSD_yyyy)).getText());
        save.findViewById(R.id.imgds_profile).performClick();
        ReminderTestData.pickAndCrop(activity);
        ((EditText) save.findViewById(R.id.etds_name)).setText("Mira");
        save.findViewById(R.id.btnds_save).performClick();
        // The stored record writes day and month unpadded ("15/6/1990"), unlike the dialog fields.
        assertEquals("Mira 15/6/1990  photo", ReminderTestData.stored(activity));
        assertEquals(List.of("Mira"), ReminderTestData.listedNames(activity));
    }

    @Test
    public void savedEndDateTakesItsUpcomingPlaceInTheList() {
        // Type 3 is what the Upcoming button stores (see ReminderListFragmentTest), so the list
        // should be ordered by the next birthday.
        new SortPreferences(activity).setSortType(3);
        // This birthday falls 100 days ahead, while the saved one below falls one day ahead, so
        // the saved entry must come first.
        ReminderTestData.insert(activity, "Later", today.plusDays(100).minusYears(30), "", null);
        // Reloads the list so the inserted row is already shown before the save adds the second
        // one.
        ReminderListFragment.loadReminders();
        LocalDate soon = today.plusDays(1).minusYears(20);
        typeEnd(String.format("%02d", soon.getDayOfMonth()), String.format("%02d", soon.getMonthValue()), "" + soon.getYear());
        activity.findViewById(R.id.btnCalculate).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.etds_name)).setText("Soon");
        save.findViewById(R.id.btnds_save).performClick();
        assertEquals(List.of("Soon", "Later"), ReminderTestData.listedNames(activity));
    }

    @Test
    public void otherStartDateGivesDifferenceWithoutBirthdayParts() {
        // Captured before calculating, so the assertSame below proves that a start date other than
        // today opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        type(R.id.etF_dd, "01");
        type(R.id.etF_mm, "01");
        type(R.id.etF_yyyy, "2000");
        typeEnd("15", "03", "2001");
        activity.findViewById(R.id.btnCalculate).performClick();
        assertEquals(activity.getString(R.string.difference), text(R.id.tvAgeHeading));
        // Traced from 1 Jan 2000: one year gives 1 Jan 2001, two months 1 Mar 2001 and 14 days 15
        // Mar; the days are 366 for leap 2000, plus 31, 28 and 14, which makes 439.
        assertEquals("1 2 14", text(R.id.tvARyear) + " " + text(R.id.tvARmonth) + " " + text(R.id.tvARday));
        assertEquals("439", text(R.id.tvAIDResult));
        assertEquals(View.GONE, activity.findViewById(R.id.llNextBDHolder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llUpcomingBHolder).getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());

        // Reset empties the end date and puts today back as the start.
        activity.findViewById(R.id.btnReset).performClick();
        // Reset leaves all three end fields empty.
        assertEquals("", text(R.id.etT_dd) + text(R.id.etT_mm) + text(R.id.etT_yyyy));
        assertEquals(today.getYear() + "", text(R.id.etF_yyyy));
        // Compared as numbers, so this does not fix whether reset zero-pads the start day and
        // month.
        assertEquals(today.getDayOfMonth(), Integer.parseInt(text(R.id.etF_dd)));
        assertEquals(today.getMonthValue(), Integer.parseInt(text(R.id.etF_mm)));
        assertEquals(activity.getString(R.string.age), text(R.id.tvAgeHeading));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNextBDHolder).getVisibility());
    }

    @Test
    public void invalidStartOrEndDateShowsErrorAndZeroes() {
        // A valid calculation first shows the upcoming holder, so the later GONE proves that
        // invalid input hides it again.
        typeEnd("15", "03", "2001");
        activity.findViewById(R.id.btnCalculate).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llUpcomingBHolder).getVisibility());
        // Closes the save dialog this valid calculation opened, so later clicks act on the page.
        ShadowDialog.getLatestDialog().dismiss();

        // 2001 is not a leap year, so 29 Feb is invalid and only the end-date error line should
        // change.
        typeEnd("29", "02", "2001");
        activity.findViewById(R.id.btnCalculate).performClick();
        assertEquals(activity.getString(R.string.invalid_date), text(R.id.tvTDayOrError));
        assertEquals(activity.getResources().getColor(R.color.colorRed), ((TextView) activity.findViewById(R.id.tvTDayOrError)).getCurrentTextColor());
        assertNotEquals(activity.getString(R.string.invalid_date), text(R.id.tvFDayOrError));
        // After an error, year, month and day read "00" while the day and second totals read "0".
        assertEquals("00 00 00 0 0", text(R.id.tvARyear) + " " + text(R.id.tvARmonth) + " " + text(R.id.tvARday) + " " + text(R.id.tvAIDResult) + " " + text(R.id.tvAISResult));
        assertEquals(View.GONE, activity.findViewById(R.id.llUpcomingBHolder).getVisibility());

        typeEnd("15", "03", "2001");
        // 31 April does not exist, while the end date is valid again, so this time only the start
        // field is at fault.
        type(R.id.etF_dd, "31");
        type(R.id.etF_mm, "04");
        activity.findViewById(R.id.btnCalculate).performClick();
        assertEquals(activity.getString(R.string.invalid_date), text(R.id.tvFDayOrError));
        assertEquals("00 0", text(R.id.tvARyear) + " " + text(R.id.tvAIDResult));
    }
}
