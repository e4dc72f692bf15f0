/*
 * Robolectric tests for the details screen of one reminder row. open stores a row or takes an id,
 * builds ReminderMainActivity first and then the details screen with that id as an int "itemId"
 * extra. The tests check the shown name, contact, date and age figures, the upcoming birthdays and
 * the wish panel, and the call, SMS, share and viewer intents. They check the toasts shown when
 * the contact or picture is missing, editing through the dialog, and deleting with confirmation.
 * The edit and delete tests also check the main activity's list, so that activity must exist
 * before the details screen.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.ReminderTestData;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.database.BirthdayDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SelectedMDetailsActivityTest {

    /**
     * Captured once per test, so the expected figures use the same date the screen computes from,
     * unless the test runs across midnight.
     */
    private final LocalDate today = LocalDate.now();
    private ReminderMainActivity main;
    private SelectedMDetailsActivity activity;

    /** Opens the reminder (whose list the details screen refreshes), then the details of the row. */
    private void open(LocalDate birth, String mobile, byte[] image) {
        open(ReminderTestData.insert(RuntimeEnvironment.getApplication(), "Bina", birth, mobile, image));
    }

    private void open(long id) {
        main = Robolectric.buildActivity(ReminderMainActivity.class).setup().get();
        activity = Robolectric.buildActivity(SelectedMDetailsActivity.class,
                new Intent(main, SelectedMDetailsActivity.class).putExtra("itemId", (int) id)).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String month(int month) {
        // English month names, to match the date text the screen shows.
        return java.time.Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    @Test
    public void showsFiguresAndWishOnTheDayAndStartsCallSmsShare() {
        // A birth date exactly 28 years ago makes today the birthday. The age is then 28 years, 0
        // months and 0 days, the next birthday is 0 months and 0 days away, and the wish panel
        // shows.
        LocalDate birth = today.minusYears(28);
        open(birth, "98765", ReminderTestData.png(8, 8));
        assertEquals("Bina", text(R.id.toolbar_title));
        assertEquals("98765", text(R.id.tvMDit_Mobileno));
        assertEquals("Date of birth", text(R.id.tvMDit_Category));
        assertEquals(ReminderTestData.weekday(birth.getDayOfMonth(), birth.getMonthValue(), birth.getYear()) + ",  "
                + birth.getDayOfMonth() + " " + month(birth.getMonthValue()) + " " + birth.getYear(), text(R.id.tvMDit_Date));
        assertEquals("28 0 0", text(R.id.tvMDit_ARyear) + " " + text(R.id.tvMDit_ARmonth) + " " + text(R.id.tvMDit_ARday));
        assertEquals("0 0", text(R.id.tvMDit_NBRmonth) + " " + text(R.id.tvMDit_NBRday));
        long days = ChronoUnit.DAYS.between(birth, today);
        // Months are 28 * 12 = 336 and weeks use integer division. For example, 10227 days gives
        // 1461 weeks, 245448 hours, 14726880 minutes and 883612800 seconds.
        assertEquals("28 336 " + days / 7 + " " + days + " " + days * 24 + " " + days * 1440 + " " + days * 86400,
                text(R.id.tvMDit_AIYResult) + " " + text(R.id.tvMDit_AIMResult) + " " + text(R.id.tvMDit_AIWResult) + " "
                        + text(R.id.tvMDit_AIDResult) + " " + text(R.id.tvMDit_AIHResult) + " " + text(R.id.tvMDit_AIMinResult) + " " + text(R.id.tvMDit_AISResult));
        // Today's birthday counts as the first upcoming one, so the seventh falls six years on;
        // its date text uses two spaces between the parts.
        LocalDate seventh = birth.withYear(today.getYear() + 6);
        assertEquals(seventh.getDayOfMonth() + "  " + month(seventh.getMonthValue()) + "  " + seventh.getYear(), text(R.id.tvUC_DateSeven));
        assertEquals(ReminderTestData.weekday(seventh.getDayOfMonth(), seventh.getMonthValue(), seventh.getYear()), text(R.id.tvUC_DaySeven));

        // On the day the wish panel shows, and it can be closed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cvMDit_WishPanel).getVisibility());
        assertEquals("Today's his/her Birthday", text(R.id.tvMDit_WishTitle));
        activity.findViewById(R.id.tvMDit_WishClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.cvMDit_WishPanel).getVisibility());

        activity.findViewById(R.id.imgMDit_Call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Only the ending is checked, so any dial scheme prefix before the number is accepted.
        assertTrue(call.getDataString().endsWith("98765"));
        activity.findViewById(R.id.imgMDit_SMS).performClick();
        assertEquals("sms:98765", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.imgMDit_Share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must begin with the name and contact lines exactly, including the newline
        // and three-space indents.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Name :\n   Bina\nContact No :\n   98765"));

        activity.findViewById(R.id.imgMDit_Profile).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
    }

    @Test
    public void noContactAndNoPhotoGiveMessagesInsteadOfIntents() {
        // A birth date three days ahead of today, thirty years back, is not today, so the wish
        // panel stays hidden.
        open(today.minusYears(30).plusDays(3), "", null);
        assertEquals("No contact", text(R.id.tvMDit_Mobileno));
        assertEquals(View.GONE, activity.findViewById(R.id.cvMDit_WishPanel).getVisibility());
        activity.findViewById(R.id.imgMDit_Call).performClick();
        assertEquals("No contact number", ShadowToast.getTextOfLatestToast());
        // The SMS click has no own assertion; the null at the end shows that none of the three
        // clicks started a screen.
        activity.findViewById(R.id.imgMDit_SMS).performClick();
        activity.findViewById(R.id.imgMDit_Profile).performClick();
        assertEquals("No profile pic", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editUpdatesTheRowAndTheList() throws Exception {
        BirthdayDao dao = new BirthdayDao(RuntimeEnvironment.getApplication()).open();
        // Inserted directly with the category "Anniversary", which ReminderTestData.insert cannot
        // set, to check the "Date of Anniversary" label.
        open(dao.insertMember("Bina", 15, 6, 1990, "Anniversary", "", null));
        dao.close();
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText day = dialog.findViewById(R.id.etSD_dd);
        assertEquals("15", day.getText().toString());
        // The dialog opens filled from the row and its save button reads "Update".
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.btnds_save)).getText().toString());

        // 31 April is rejected in edit mode too.
        day.setText("31");
        ((EditText) dialog.findViewById(R.id.etSD_mm)).setText("04");
        dialog.findViewById(R.id.btnds_save).performClick();
        assertEquals(activity.getString(R.string.invalid_date), ((TextView) dialog.findViewById(R.id.tvSDDayOrError)).getText().toString());

        day.setText("30");
        ((EditText) dialog.findViewById(R.id.etds_name)).setText("Bina K");
        ((EditText) dialog.findViewById(R.id.etds_mobileno)).setText("12345");
        dialog.findViewById(R.id.imgds_profile).performClick();
        ReminderTestData.pickAndCrop(activity);
        dialog.findViewById(R.id.btnds_save).performClick();
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Bina K", text(R.id.tvMDit_Name));
        assertEquals("12345", text(R.id.tvMDit_Mobileno));
        assertEquals("Date of Anniversary", text(R.id.tvMDit_Category));

        // The stored row shows the new name, the date 30/4/1990, the mobile number and the cropped
        // picture.
        assertEquals("Bina K 30/4/1990 12345 photo", ReminderTestData.stored(activity));
        // The main activity's list shows the new name, so editing refreshes it.
        assertEquals(List.of("Bina K"), ReminderTestData.listedNames(main));
    }

    @Test
    public void deleteAsksRemovesTheRowAndCloses() {
        open(LocalDate.of(1990, 6, 15), "", null);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_delete), ((TextView) dialog.findViewById(R.id.tvalertbox_message)).getText().toString());
        dialog.findViewById(R.id.btnalertbox_yes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", ReminderTestData.stored(activity));
        // Once the last row is deleted, the main screen's llRecordReFind view becomes visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llRecordReFind).getVisibility());
    }
}
