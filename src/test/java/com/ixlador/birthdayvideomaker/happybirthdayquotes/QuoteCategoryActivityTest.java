/*
 * Robolectric tests for the quote category screen. They check its toolbar title and that the list
 * has one row per category name. They tap a row's name view and follow the started intent into the
 * quote list screen to check its title and row count. They also click the share, more-apps and
 * rate menu items and check the intents those items start. The helpers read the expected names,
 * ids and wishes from the same string arrays the app uses, so the tests follow any change to those
 * arrays.
 */
package com.ixlador.birthdayvideomaker.happybirthdayquotes;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.AppConstants;
import com.ixlador.birthdayvideomaker.AppTestSupport;
import com.ixlador.birthdayvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteCategoryActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpAppConstants();
    }

    /**
     * Casts the found view to TextView, so it throws ClassCastException if the id names any other
     * kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the name of row {@code row} and returns the screen it starts. */
    private static Intent tapCategory(QuoteCategoryActivity activity, int row) {
        ListView list = activity.findViewById(R.id.listCatName);
        // Passing null as the recycled view makes the adapter inflate a fresh row. The click goes
        // to the category_name child rather than to the row, so the listener on that child is what
        // gets exercised.
        list.getAdapter().getView(row, null, list).findViewById(R.id.category_name).performClick();
        // Removes the most recent started intent from the shadow's queue. If no screen was started
        // it returns null, and the caller's assertions then fail with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingACategoryOpensItsQuoteList() {
        QuoteCategoryActivity activity = Robolectric.setupActivity(QuoteCategoryActivity.class);
        String[] names = QuotesTestSupport.array(R.array.birhday_categories);
        assertEquals("Birthday Quotes", text(activity, R.id.toolbar_title));
        ListView list = activity.findViewById(R.id.listCatName);
        assertEquals(names.length, list.getAdapter().getCount());

        // Row 1 is expected to carry entry 1 of birhday_categories_id as "cat_id", so the name
        // array and the id array must stay in the same order.
        Intent started = tapCategory(activity, 1);
        assertEquals(BirthdayQuotesListAcitivity.class.getName(), started.getComponent().getClassName());
        assertEquals(QuotesTestSupport.categoryIds()[1], started.getStringExtra("cat_id"));
        // Builds the quote list screen from exactly the intent the category screen sent, so its
        // toolbar title proves the category name was passed or looked up correctly.
        BirthdayQuotesListAcitivity quotes = Robolectric.buildActivity(BirthdayQuotesListAcitivity.class, started).setup().get();
        assertEquals(names[1], text(quotes, R.id.toolbar_title));
    }

    @Test
    public void everyCategoryOpensAListOfItsOwnWishes() {
        QuoteCategoryActivity activity = Robolectric.setupActivity(QuoteCategoryActivity.class);
        String[] ids = QuotesTestSupport.categoryIds();
        // Equal lengths guarantee that each row index below also indexes the id array.
        assertEquals(QuotesTestSupport.array(R.array.birhday_categories).length, ids.length);
        for (int row = 0; row < ids.length; row++) {
            // Each tap starts one screen and tapCategory takes it off the queue, so each loop pass
            // reads its own intent.
            Intent started = tapCategory(activity, row);
            BirthdayQuotesListAcitivity quotes = Robolectric.buildActivity(BirthdayQuotesListAcitivity.class, started).setup().get();
            ListView list = quotes.findViewById(R.id.listView_birthadayquty);
            String[] wishes = QuotesTestSupport.wishes(ids[row]);
            // The category id is the failure message, so a failing assertion names the category;
            // each category needs at least two wishes.
            assertTrue(ids[row], wishes.length > 1);
            assertEquals(wishes.length, list.getAdapter().getCount());
        }
    }

    @Test
    public void shareAppStartsAChooserWithThePicture() throws Exception {
        QuoteCategoryActivity activity = Robolectric.setupActivity(QuoteCategoryActivity.class);
        shadowOf(activity).clickMenuItem(R.id.shareapp);
        AppTestSupport.assertShareAppChooser(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreAppsAndRateUsOpenTheirLinks() {
        QuoteCategoryActivity activity = Robolectric.setupActivity(QuoteCategoryActivity.class);
        shadowOf(activity).clickMenuItem(R.id.moreapp);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Compared as a parsed Uri against the intent data, so both sides go through the same
        // parsing.
        assertEquals(Uri.parse(AppConstants.moreAppsLink), more.getData());
        shadowOf(activity).clickMenuItem(R.id.rateus);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(AppConstants.appLink), rate.getData());
    }
}
