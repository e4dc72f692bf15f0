/*
 * Builds the start screen under Robolectric and checks that each of its three buttons starts its
 * own screen, and that this screen then opens without closing itself. assertOpens clicks a button
 * and takes the intent that the click queued. It compares the target class name, then builds the
 * target screen from that very intent, so it runs with exactly the extras the start screen sent.
 */
package com.ixlador.birthdayvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixlador.birthdayvideomaker.happybirthdayphotoframe.HappyBirthdayCardActivity;
import com.ixlador.birthdayvideomaker.happybirthdayquotes.QuoteCategoryActivity;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.activity.ReminderMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // AppConstants.shareFile must already be non-empty once the start screen is set up.
        assertTrue(AppConstants.shareFile.length() > 0);

        assertOpens(activity, R.id.btnCardMaker, HappyBirthdayCardActivity.class);
        assertOpens(activity, R.id.btnQuotes, QuoteCategoryActivity.class);
        assertOpens(activity, R.id.btnReminder, ReminderMainActivity.class);
    }

    private static void assertOpens(StartActivity activity, int button, Class<? extends Activity> screen) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each assertOpens
        // call sees only what its own click started; if the click started nothing this is null and
        // the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // isFinishing stays false only if the target screen accepted the start screen's intent and
        // did not finish itself during creation.
        assertFalse(Robolectric.buildActivity(screen, started).setup().get().isFinishing());
    }
}
