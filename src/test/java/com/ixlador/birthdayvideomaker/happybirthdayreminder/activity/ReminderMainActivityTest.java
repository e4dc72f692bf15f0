/*
 * Robolectric tests for the reminder's main screen. They cover the tab pager and the add button
 * that shows only on the list tab, and the add dialog's date validation, calendar picker, name
 * check, photo pick and crop, and save. They also cover the automatic padding, clamping and focus
 * moves of the day, month and year fields, and the share, more-apps and rate menu items. Each
 * check reads the saved rows back through ReminderTestData.stored and the list through
 * listedNames. After any step that may post work or run animations, the tests idle the main looper
 * for one second.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.AppConstants;
import com.ixlador.birthdayvideomaker.AppTestSupport;
import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.ReminderTestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderMainActivityTest {

    private ReminderMainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpAppConstants();
        // Setting up then idling lets work the screen posts during start-up finish before any
        // assertion.
        activity = Robolectric.buildActivity(ReminderMainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // idleFor advances the looper clock by one second, so delayed tasks such as tab and button
        // animations run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void opensOnListTabAndFabFollowsTheTab() {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The pager opens on index 1, the "List" tab, where the add button is visible.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("List", tabs.getTabAt(1).getText());
        assertEquals(View.VISIBLE, fab.getVisibility());

        tabs.getTabAt(0).select();
        idle();
        assertEquals(0, pager.getCurrentItem());
        // Only "not visible" is asserted, so the button may be either hidden or gone on tab 0.
        assertNotEquals(View.VISIBLE, fab.getVisibility());

        tabs.getTabAt(1).select();
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void fabDialogValidatesPicksPhotoAndSaves() throws Exception {
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText day = dialog.findViewById(R.id.etSD_dd);
        EditText month = dialog.findViewById(R.id.etSD_mm);
        EditText year = dialog.findViewById(R.id.etSD_yyyy);
        EditText name = dialog.findViewById(R.id.etds_name);
        TextView dayOrError = dialog.findViewById(R.id.tvSDDayOrError);

        // An impossible date shows the error in red and saves nothing.
        day.setText("31");
        month.setText("02");
        year.setText("2024");
        name.setText("Asha");
        assertEquals("", dayOrError.getText().toString());
        dialog.findViewById(R.id.btnds_save).performClick();
        assertEquals(activity.getString(R.string.invalid_date), dayOrError.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorRed), dayOrError.getCurrentTextColor());
        // An empty stored string means the failed save wrote no row.
        assertEquals("", ReminderTestData.stored(activity));

        // The calendar button fills the fields and the weekday shows.
        dialog.findViewById(R.id.llSD_CalendarButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 1 is February; the fields then read 04/02/1990,
        // padded to two digits, and the label shows Sunday.
        picker.updateDate(1990, 1, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("04/02/1990 " + ReminderTestData.weekday(4, 2, 1990), day.getText() + "/" + month.getText() + "/" + year.getText() + " " + dayOrError.getText());

        // The name is required.
        name.setText("");
        dialog.findViewById(R.id.btnds_save).performClick();
        // The date is valid here, so this toast comes from the missing name alone.
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        assertEquals("", ReminderTestData.stored(activity));

        // The photo: pick, crop with uCrop, shown in the dialog.
        ImageView photo = dialog.findViewById(R.id.imgds_profile);
        photo.performClick();
        Intent[] pickAndCrop = ReminderTestData.pickAndCrop(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pickAndCrop[0].getAction());
        assertEquals("com.yalantis.ucrop.UCropActivity", pickAndCrop[1].getComponent().getClassName());
        // Width 30 matches the cropped file from pickAndCrop, so the dialog shows the crop and not
        // the picked original.
        assertEquals(30, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // With a photo, tapping it offers Change or Remove.
        photo.performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove Photo", options.getListView().getAdapter().getItem(1));
        // Dismissed without choosing, so the photo stays for the save below.
        options.dismiss();

        name.setText("Asha");
        dialog.findViewById(R.id.btnds_save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The empty mobile number leaves two spaces before " photo", and the category is not part
        // of the stored string.
        assertEquals("Asha 4/2/1990  photo", ReminderTestData.stored(activity));
        assertEquals(List.of("Asha"), ReminderTestData.listedNames(activity));
    }

    @Test
    public void dateFieldsPadClampAndMoveFocus() {
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText day = dialog.findViewById(R.id.etSD_dd);
        EditText month = dialog.findViewById(R.id.etSD_mm);
        EditText year = dialog.findViewById(R.id.etSD_yyyy);
        // A first digit that cannot start a two-digit value is padded, too large a value clamped,
        // and a complete field hands the focus on.
        day.setText("3");
        assertTrue(day.getText().toString().equals("3") && day.hasFocus());
        day.setText("4");
        assertTrue(day.getText().toString().equals("04") && month.hasFocus());
        day.setText("45");
        // Set after the focus has left the day field, yet still clamped to 31.
        assertEquals("31", day.getText().toString());
        month.setText("1");
        // Month "1" may begin 10 to 12 and stays; "2" becomes "02" and moves the focus to the year
        // field; "13" is clamped to 12.
        assertTrue(month.getText().toString().equals("1") && month.hasFocus());
        month.setText("2");
        assertTrue(month.getText().toString().equals("02") && year.hasFocus());
        month.setText("13");
        assertEquals("12", month.getText().toString());
        year.setText("2023");
        // Four year digits complete the date, so the focus moves to the name field and the label
        // shows the weekday of the clamped date, 31/12/2023.
        assertTrue(dialog.findViewById(R.id.etds_name).hasFocus());
        assertEquals(ReminderTestData.weekday(31, 12, 2023), ((TextView) dialog.findViewById(R.id.tvSDDayOrError)).getText().toString());
    }

    @Test
    public void shareMoreAndRateStartTheirIntents() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.shareapp);
        AppTestSupport.assertShareAppChooser(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.moreapp);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Compared as strings with getDataString, so the link must match exactly.
        assertEquals(AppConstants.moreAppsLink, more.getDataString());

        shadowOf(activity).clickMenuItem(R.id.rateus);
        assertEquals(AppConstants.appLink, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
