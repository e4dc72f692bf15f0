package com.ixlador.birthdayvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        assertTrue(AppConstants.shareFile.length() > 0);

        activity.findViewById(R.id.btnCardMaker).performClick();
        assertEquals(HappyBirthdayCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnQuotes).performClick();
        assertEquals(QuoteCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnReminder).performClick();
        assertEquals(ReminderMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
