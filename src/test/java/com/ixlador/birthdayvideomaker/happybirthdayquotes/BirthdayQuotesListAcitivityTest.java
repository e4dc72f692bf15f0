/*
 * Robolectric tests for the list of wishes in one category. openList starts the list with a
 * category id and a display name, as another screen would, after the app constants have been set
 * up. The tests check how rows are numbered, what extras reach the pager when a row is tapped, and
 * that the menu's share item starts a chooser.
 */
package com.ixlador.birthdayvideomaker.happybirthdayquotes;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.AppTestSupport;
import com.ixlador.birthdayvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BirthdayQuotesListAcitivityTest {

    @Before
    public void setUp() throws Exception {
        // Shared app constants must be set up before each list is built.
        AppTestSupport.setUpAppConstants();
    }

    private static BirthdayQuotesListAcitivity openList(String categoryId, String categoryName) {
        Intent intent = new Intent().putExtra("cat_id", categoryId).putExtra("cat_name", categoryName);
        return Robolectric.buildActivity(BirthdayQuotesListAcitivity.class, intent).setup().get();
    }

    @Test
    public void tappingANumberedWishOpensThePagerAtIt() {
        BirthdayQuotesListAcitivity activity = openList("love", "For My Love");
        String[] wishes = QuotesTestSupport.wishes("love");
        ListView list = activity.findViewById(R.id.listView_birthadayquty);
        // getView with a null convertView builds row 2 afresh, so its text can be read without
        // scrolling.
        TextView third = list.getAdapter().getView(2, null, list).findViewById(R.id.category_name);
        // Rows are numbered from 1, so position 2 reads "3 - " followed by the third wish.
        assertEquals("3 - " + wishes[2], third.getText().toString());

        list.performItemClick(third, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdayQuetespagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("love", started.getStringExtra("cat_id"));
        // The position goes as a 0-based int; the default of -1 makes a missing extra fail.
        assertEquals(2, started.getIntExtra("selectedposition", -1));
    }

    @Test
    public void shareAppStartsAChooserWithThePicture() throws Exception {
        BirthdayQuotesListAcitivity activity = openList("funny", "Funny Wishes");
        shadowOf(activity).clickMenuItem(R.id.shareapp);
        // The chooser intent is checked by the shared AppTestSupport assertion.
        AppTestSupport.assertShareAppChooser(shadowOf(activity).getNextStartedActivity());
    }
}
