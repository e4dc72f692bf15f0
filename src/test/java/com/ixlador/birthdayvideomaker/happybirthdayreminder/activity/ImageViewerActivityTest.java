/*
 * Robolectric tests for the photo viewer of one reminder row. setUp stores a row with an 8 x 8
 * picture and opens the viewer with that row's id and title. One test checks that the picture
 * loads and that the edit menu's pick-and-crop stores a different picture. The other checks that
 * the delete menu, after its confirmation dialog, clears the stored picture, shows a toast and
 * finishes the screen. storedImage reads the picture back through BirthdayDao, so the assertions
 * check the database rather than the view.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.ReminderTestData;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.database.BirthdayDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    /**
     * The 8 x 8 size differs from the 30 x 20 crop, so the stored bytes must change after an edit.
     */
    private final byte[] photo = ReminderTestData.png(8, 8);
    private int id;
    private ImageViewerActivity activity;

    @Before
    public void setUp() throws Exception {
        // The row id is cast to int because it is passed as an int "itemId" extra.
        id = (int) ReminderTestData.insert(RuntimeEnvironment.getApplication(), "Bina", LocalDate.of(1990, 6, 15), "", photo);
        ReminderMainActivity main = Robolectric.buildActivity(ReminderMainActivity.class).setup().get();
        activity = Robolectric.buildActivity(ImageViewerActivity.class, new Intent(main, ImageViewerActivity.class)
                .putExtra("itemId", id).putExtra("ImageTitle", "Bina")).setup().get();
    }

    private byte[] storedImage() {
        BirthdayDao dao = new BirthdayDao(activity).open();
        // Calling moveToFirst on an empty cursor would leave getBlob to throw, so these reads also
        // show that the row itself still exists.
        Cursor cursor = dao.getMember(id);
        cursor.moveToFirst();
        byte[] image = cursor.getBlob(7);
        dao.close();
        return image;
    }

    @Test
    public void showsThePhotoAndEditStoresANewCrop() throws Exception {
        assertEquals("Bina", activity.getTitle().toString());
        assertNotNull(ReminderTestData.loaded(activity.findViewById(R.id.imgIV_image)));

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        ReminderTestData.pickAndCrop(activity);
        assertEquals("Photo Updated", ShadowToast.getTextOfLatestToast());
        // Calls storedImage twice, opening the DAO each time; the new picture must be present and
        // differ byte for byte from the original.
        assertTrue(storedImage() != null && !Arrays.equals(photo, storedImage()));
    }

    @Test
    public void deleteAsksClearsThePhotoAndCloses() {
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnalertbox_yes).performClick();
        // Only the picture column becomes null; the row still reads, so delete here removes the
        // photo, not the member.
        assertNull(storedImage());
        assertTrue(activity.isFinishing());
        assertEquals("Photo Removed", ShadowToast.getTextOfLatestToast());
    }
}
