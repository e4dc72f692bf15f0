/*
 * Checks the reminder list page of ReminderMainActivity: rows are inserted through
 * ReminderTestData before start() builds the activity, because the list is read when the activity
 * is created. row() forces a measure and layout of the RecyclerView so that its child views exist
 * and can be read. The tests cover row texts and icons, the empty state with its reload button,
 * the sort dialog and its saved choice in SortPreferences, and the intent started by tapping a
 * row.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.ReminderTestData;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.activity.ReminderMainActivity;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.activity.SelectedMDetailsActivity;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.SortPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderListFragmentTest {

    /**
     * The application context lets tests insert data before any activity exists.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();
    private ReminderMainActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(ReminderMainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.rcvList);
        // Without a measure and layout pass the RecyclerView has no children and getChildAt gives
        // null; the fixed 480 by 2000 size keeps every test row on screen, so the child index
        // equals the list position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowAgeNextBirthdayAndTodaysWish() throws Exception {
        // Birthday today, 28 years ago; Bina's falls 2 months and 5 days ahead, and Chen's birth
        // date lies in the future.
        LocalDate ravi = today.minusYears(28);
        LocalDate bina = today.plusMonths(2).plusDays(5).minusYears(40);
        LocalDate chen = today.plusYears(3).plusDays(10);
        ReminderTestData.insert(context, "Ravi", ravi, "", null);
        ReminderTestData.insert(context, "Bina", bina, "98765", ReminderTestData.png(40, 10));
        ReminderTestData.insert(context, "Chen", chen, "", null);
        start();

        // This local hides the today field, so the date is read through this.today below.
        View today = row(0);
        assertEquals("Ravi", text(today, R.id.tvNamelv));
        // The row shows the birth date unpadded, as d/m/yyyy.
        assertEquals("Birthday : " + ravi.getDayOfMonth() + "/" + ravi.getMonthValue() + "/" + ravi.getYear(), text(today, R.id.tvDatelv));
        assertEquals("28 years old", text(today, R.id.tvYearOldlv));
        // On the birthday itself the countdown is replaced by the wish text and the cake icon
        // shows.
        assertEquals(activity.getString(R.string.wish_himherbest), text(today, R.id.tvNextDatelv));
        assertEquals(View.VISIBLE, today.findViewById(R.id.imgBirthDayIcom).getVisibility());

        View later = row(1);
        Period untilNext = Period.between(this.today, ReminderTestData.nextBirthday(bina));
        assertEquals(Period.between(bina, this.today).getYears() + " years old", text(later, R.id.tvYearOldlv));
        // Months and days are separated by two spaces.
        assertEquals("Next Birthday : " + untilNext.getMonths() + " Months  " + untilNext.getDays() + " Days", text(later, R.id.tvNextDatelv));
        assertEquals(View.GONE, later.findViewById(R.id.imgBirthDayIcom).getVisibility());
        // Glide shows the stored picture, or the default person picture when none is stored.
        assertNotNull(ReminderTestData.loaded(later.findViewById(R.id.imgListProfile)));
        // Ravi was inserted without a picture, so this covers the default image.
        assertNotNull(ReminderTestData.loaded(today.findViewById(R.id.imgListProfile)));

        // Chen's birth date is 3 years and 10 days ahead, which is shown as whole years remaining.
        assertEquals("3 years remaining", text(row(2), R.id.tvYearOldlv));
    }

    @Test
    public void emptyListShowsReloadWhichLoadsNewRows() {
        start();
        // With no stored rows, the reload panel shows in place of the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llRecordReFind).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rcvList).getVisibility());

        ReminderTestData.insert(context, "Ravi", today.minusYears(20), "", null);
        // The row inserted after start is not shown until the reload button loads again.
        activity.findViewById(R.id.btnReFindD).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.llRecordReFind).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rcvList).getVisibility());
        assertEquals(List.of("Ravi"), ReminderTestData.listedNames(activity));
    }

    @Test
    public void sortDialogOrdersAtOnceAndOnEveryLoad() {
        ReminderTestData.insert(context, "Ravi", today.minusYears(28), "", null);
        ReminderTestData.insert(context, "Bina", today.plusMonths(2).plusDays(5).minusYears(40), "", null);
        ReminderTestData.insert(context, "Chen", today.plusYears(3).plusDays(10), "", null);
        start();
        // Before any sort choice the rows keep this order, which matches neither the name nor the
        // upcoming order below.
        assertEquals(List.of("Ravi", "Bina", "Chen"), ReminderTestData.listedNames(activity));

        String[] labels = {"Name", "Age", "Upcoming"};
        int[] buttons = {R.id.rbSB_name, R.id.rbSB_age, R.id.rbSB_upcoming};
        // Name is alphabetical; age goes from youngest (Chen, born in the future) to oldest;
        // upcoming goes Ravi today, Chen in 10 days, then Bina in about two months.
        List<List<String>> orders = List.of(List.of("Bina", "Chen", "Ravi"), List.of("Chen", "Ravi", "Bina"), List.of("Ravi", "Chen", "Bina"));
        for (int i = 0; i < 3; i++) {
            shadowOf(activity).clickMenuItem(R.id.action_sort_by);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(labels[i], ((TextView) dialog.findViewById(buttons[i])).getText().toString());
            dialog.findViewById(buttons[i]).performClick();
            // Button i stores sort type i + 1: Name 1, Age 2, Upcoming 3.
            assertEquals(i + 1, new SortPreferences(context).getSortType());
            assertEquals(orders.get(i), ReminderTestData.listedNames(activity));
        }

        // A new activity still lists in upcoming order, so the last choice is read back from
        // SortPreferences on load.
        activity.finish();
        start();
        assertEquals(List.of("Ravi", "Chen", "Bina"), ReminderTestData.listedNames(activity));
    }

    @Test
    public void tappingARowOpensItsDetails() {
        ReminderTestData.insert(context, "Ravi", today.minusYears(28), "", null);
        // Bina's birthday is 3 days away, after Ravi's today, so Bina is row 1 in either the
        // default or the upcoming order.
        long id = ReminderTestData.insert(context, "Bina", today.minusYears(30).plusDays(3), "", null);
        start();
        row(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedMDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The id is sent as an int extra named itemId and is widened here to compare with the long
        // insert result.
        assertEquals(id, intent.getIntExtra("itemId", 0));
    }
}
