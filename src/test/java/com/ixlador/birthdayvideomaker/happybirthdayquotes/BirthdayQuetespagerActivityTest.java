/*
 * Robolectric tests for the page-by-page wish viewer of the "friend" category. openFromList
 * reaches the pager the way a user does: it opens the list, taps a row and builds the pager from
 * the intent the list started. The helpers read the "n/total" indicator and the current page's
 * edit field, or click a button and drain the looper. Expected texts come from
 * QuotesTestSupport.wishes, in order.
 */
package com.ixlador.birthdayvideomaker.happybirthdayquotes;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.AppTestSupport;
import com.ixlador.birthdayvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BirthdayQuetespagerActivityTest {

    /**
     * The friend wishes in list order; index i is what page i must show.
     */
    private final String[] wishes = QuotesTestSupport.wishes("friend");

    @Before
    public void setUp() throws Exception {
        // Shared app constants are set up again before every test.
        AppTestSupport.setUpAppConstants();
    }

    /** Opens the friend list and taps wish {@code position}, as the user reaches the pager. */
    private static BirthdayQuetespagerActivity openFromList(int position) {
        Intent intent = new Intent().putExtra("cat_id", "friend").putExtra("cat_name", "For a Friend");
        BirthdayQuotesListAcitivity list = Robolectric.buildActivity(BirthdayQuotesListAcitivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.listView_birthadayquty);
        // The row view is null, and the position is passed as both position and id.
        listView.performItemClick(null, position, position);
        // Building the pager from the list's own intent means it receives exactly the extras the
        // list sends.
        return Robolectric.buildActivity(BirthdayQuetespagerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String indicator(BirthdayQuetespagerActivity pager) {
        return ((TextView) pager.findViewById(R.id.text_current_wish)).getText().toString();
    }

    private static EditText field(BirthdayQuetespagerActivity pager) {
        // Reads the edit field of the page the pager currently shows, through its currentFragment.
        return pager.currentFragment.getView().findViewById(R.id.edittext);
    }

    private static void click(BirthdayQuetespagerActivity pager, int id) {
        pager.findViewById(id).performClick();
        // Idling applies the page change before the caller reads the indicator.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int visibility(BirthdayQuetespagerActivity pager, int id) {
        return pager.findViewById(id).getVisibility();
    }

    @Test
    public void pagerOpensOnTheTappedWishAndSteps() {
        BirthdayQuetespagerActivity pager = openFromList(1);
        // The indicator counts from 1, so list position 1 shows "2/N".
        assertEquals("2/" + wishes.length, indicator(pager));
        assertEquals(wishes[1], field(pager).getText().toString());

        click(pager, R.id.button_next_wish);
        assertEquals("3/" + wishes.length, indicator(pager));
        assertEquals(wishes[2], field(pager).getText().toString());
        click(pager, R.id.button_previous_wish);
        // Two steps back from the third wish reach the first.
        click(pager, R.id.button_previous_wish);
        assertEquals("1/" + wishes.length, indicator(pager));
        assertEquals(wishes[0], field(pager).getText().toString());
    }

    @Test
    public void buttonsHideAtTheEndsAndClicksThereStay() {
        int last = wishes.length - 1;
        BirthdayQuetespagerActivity pager = openFromList(last);
        assertEquals(View.INVISIBLE, visibility(pager, R.id.button_next_wish));
        assertEquals(View.VISIBLE, visibility(pager, R.id.button_previous_wish));
        // performClick fires even on an invisible button, so this checks that a next click on the
        // last wish stays put.
        click(pager, R.id.button_next_wish);
        assertEquals(wishes.length + "/" + wishes.length, indicator(pager));
        click(pager, R.id.button_previous_wish);
        assertEquals(View.VISIBLE, visibility(pager, R.id.button_next_wish));

        // Stepping back to the first wish hides previous; a click there stays.
        for (int i = 1; i < last; i++) {
            // One click already moved to last − 1, and last − 1 more clicks reach index 0; with 10
            // wishes that is 9 → 8, then 8 clicks → 0.
            click(pager, R.id.button_previous_wish);
        }
        assertEquals(View.INVISIBLE, visibility(pager, R.id.button_previous_wish));
        click(pager, R.id.button_previous_wish);
        assertEquals("1/" + wishes.length, indicator(pager));
    }

    @Test
    public void pagerWithoutAStartWishOpensOnTheFirst() {
        // Without a "selectedposition" extra, the pager starts at index 0.
        Intent intent = new Intent().putExtra("cat_id", "friend");
        BirthdayQuetespagerActivity pager = Robolectric.buildActivity(BirthdayQuetespagerActivity.class, intent).setup().get();
        assertEquals("1/" + wishes.length, indicator(pager));
        assertEquals(View.INVISIBLE, visibility(pager, R.id.button_previous_wish));
        assertEquals(wishes[0], field(pager).getText().toString());
    }

    @Test
    public void shareSendsTheFieldsCurrentText() {
        BirthdayQuetespagerActivity pager = openFromList(0);
        // Share sends the edited field text, not the stored wish.
        field(pager).setText("Happy birthday, Sam!");
        pager.currentFragment.getView().findViewById(R.id.btn_sendii).performClick();
        Intent sent = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Happy birthday, Sam!", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyTakesTheEditedWishAndSaysCopied() {
        BirthdayQuetespagerActivity pager = openFromList(2);
        field(pager).setText(wishes[2] + " Love, Ana");
        pager.currentFragment.getView().findViewById(R.id.button_copy).performClick();
        // Copy puts the edited text, suffix included, on the app's clipboard.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(wishes[2] + " Love, Ana", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }
}
