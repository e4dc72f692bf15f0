/*
 * Robolectric tests for the birthday card editor. Each test starts from a fresh activity made in
 * openCard and drives it with clicks, editor actions, menu items and hand-built multi-finger touch
 * events. It then checks the views, the children of the card overlay, the started intents and the
 * toasts. The helpers share activity and cardText: addText goes through the text tab and returns
 * the newest overlay child, and touch sends raw events through the activity window. Every step
 * drains the main looper, so work posted by one step has finished before the next assertion or
 * event.
 */
package com.ixlador.birthdayvideomaker.happybirthdayphotoframe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.AppConstants;
import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.videomaker.utils.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HappyBirthdayCardActivityTest {

    private HappyBirthdayCardActivity activity;
    /**
     * The overlay that every added text or sticker joins as a child; tests count its children to
     * see additions and deletions.
     */
    private ViewGroup cardText;

    @Before
    public void openCard() {
        activity = Robolectric.buildActivity(HappyBirthdayCardActivity.class).setup().get();
        // Runs work the activity posted during setup, so view sizes and RecyclerView holders exist
        // before any test looks them up.
        idle();
        cardText = activity.findViewById(R.id.flMainLayout);
    }

    @Test
    public void opensSquareCardWithFirstCardFramesTabsAndTitle() {
        View card = activity.findViewById(R.id.mainframelayout);
        // The card must be square, with each side as wide as the display.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(screenWidth, card.getWidth());
        assertEquals(screenWidth, card.getHeight());
        // At startup the background is the first card picture.
        assertEquals(R.mipmap.card1, backgroundResId());
        RecyclerView frames = activity.findViewById(R.id.rvFrame);
        assertEquals(View.VISIBLE, frames.getVisibility());
        // The frame strip holds 19 entries.
        assertEquals(19, frames.getAdapter().getItemCount());
        assertEquals("Text", activity.findViewById(R.id.imgEditText).getContentDescription());
        assertEquals("Sticker", activity.findViewById(R.id.imgEditSticker).getContentDescription());
        assertEquals("Frame", activity.findViewById(R.id.imgFrame).getContentDescription());
        assertEquals("Birthday Card Maker", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void tappingAFrameSelectsItAndMakesItTheBackground() {
        RecyclerView frames = activity.findViewById(R.id.rvFrame);
        // Adapter positions count from 0, so position 3 is the fourth frame and gives card4, just
        // as position 0 gives card1.
        frames.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertTrue(frames.findViewHolderForAdapterPosition(3).itemView.isSelected());
        assertFalse(frames.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertEquals(R.mipmap.card4, backgroundResId());
    }

    @Test
    public void doneAddsTheCaptionAsBlueTextInTheFirstFont() {
        TextView text = addText("Happy birthday");
        assertEquals("Happy birthday", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        // getTextSize returns pixels, so the caption is set to 40 px.
        assertEquals(40f, text.getTextSize(), 0.01f);
        // font(0) builds a new typeface from the first font asset, so the caption must use that
        // same file.
        assertEquals(font(0), text.getTypeface());
        // After a successful add, the caption field hides again.
        assertEquals(View.GONE, activity.findViewById(R.id.ectCaption).getVisibility());
    }

    @Test
    public void blankOrEmptyCaptionAddsNothingAndAsksForText() {
        activity.findViewById(R.id.imgEditText).performClick();
        EditText caption = activity.findViewById(R.id.ectCaption);
        // Both an empty string and a string of spaces count as no text; the toast is reset each
        // round so that the second check cannot pass on the first toast.
        for (String blank : new String[]{"", "   "}) {
            ShadowToast.reset();
            caption.setText(blank);
            caption.onEditorAction(EditorInfo.IME_ACTION_DONE);
            idle();
            assertEquals(activity.getString(R.string.please_add_some_text), ShadowToast.getTextOfLatestToast());
        }
        // Neither attempt added anything to the card, and the caption field stays open for another
        // try.
        assertEquals(0, cardText.getChildCount());
        assertEquals(View.VISIBLE, caption.getVisibility());
    }

    @Test
    public void tappingATextSelectsItForFontAndColour() {
        TextView first = addText("First");
        TextView second = addText("Second");
        // Switching to the frame tab first hides the colour bar, so that the tap below is shown to
        // be what brings it back.
        activity.findViewById(R.id.imgFrame).performClick();
        View colourBar = activity.findViewById(R.id.csbColorPicker);
        RecyclerView fonts = activity.findViewById(R.id.rvFonts);
        assertEquals(View.GONE, colourBar.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at (5, 5) in the text's own coordinates form a tap; the
        // events go straight to the text view, not through the window.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(View.VISIBLE, colourBar.getVisibility());
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertTrue(activity.findViewById(R.id.imgEditText).isSelected());

        // Each font row is drawn in its own font, and clicking a row restyles only the tapped
        // text, so second keeps font 0.
        View fontRow = fonts.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(font(1), ((TextView) fontRow).getTypeface());
        fontRow.performClick();
        assertEquals(font(1), first.getTypeface());
        assertEquals(font(0), second.getTypeface());

        SeekBar seekBar = (SeekBar) colourBar;
        // A touch one third of the way along the bar; the expected colour treats the progress as a
        // hue in degrees at full saturation and value. For example, progress 120 gives pure green,
        // 0xFF00FF00.
        float x = seekBar.getWidth() / 3f, y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        int colour = Color.HSVToColor(new float[]{seekBar.getProgress(), 1f, 1f});
        // Progress above 0 shows the touch really moved the bar away from its start.
        assertTrue(seekBar.getProgress() > 0);
        assertEquals(colour, first.getCurrentTextColor());
        // The untapped text keeps its blue, so the colour goes only to the selected text.
        assertEquals(Color.BLUE, second.getCurrentTextColor());
    }

    @Test
    public void stickerTabOpensTheSheetAndAStickerGoesOnTheCard() {
        View sheet = activity.findViewById(R.id.bottom_sheet);
        activity.findViewById(R.id.imgEditSticker).performClick();
        idle();
        assertEquals(View.VISIBLE, sheet.getVisibility());
        RecyclerView stickers = activity.findViewById(R.id.rvStickers);
        // There is one row for each entry in ResourceUtils.stickers.
        assertEquals(ResourceUtils.stickers.size(), stickers.getAdapter().getItemCount());
        stickers.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(View.GONE, sheet.getVisibility());
        ImageView sticker = (ImageView) cardText.getChildAt(0);
        // Position 2 is the third sticker, so the new image comes from sticker3.
        assertEquals(R.drawable.sticker3, shadowOf(sticker.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.imgEditSticker).performClick();
        // Reopening the sheet and pressing its navigation button also closes it.
        activity.findViewById(R.id.ivbtnNavigation).performClick();
        assertEquals(View.GONE, sheet.getVisibility());
    }

    @Test
    public void dragMovesATextAndHidesTheToolbarUntilLetGo() {
        TextView text = addText("Drag me");
        View toolbar = activity.findViewById(R.id.toolbar);
        View removeIcon = activity.findViewById(R.id.ivRemoveView);
        // centreOf gives window coordinates, which match what touch sends to
        // activity.dispatchTouchEvent.
        float[] start = centreOf(text);
        touch(MotionEvent.ACTION_DOWN, start);
        for (int step = 1; step <= 3; step++) {
            // Three moves of (20, 10) each; during the drag the toolbar must stay hidden and the
            // delete icon shown.
            touch(MotionEvent.ACTION_MOVE, new float[]{start[0] + 20 * step, start[1] + 10 * step});
            assertEquals(View.INVISIBLE, toolbar.getVisibility());
            assertEquals(View.VISIBLE, removeIcon.getVisibility());
        }
        touch(MotionEvent.ACTION_UP, new float[]{start[0] + 60, start[1] + 30});
        // A finger that travelled (60, 30) in total leaves a translation of (60, 30), so the text
        // follows the finger one to one.
        assertEquals(60f, text.getTranslationX(), 0.01f);
        assertEquals(30f, text.getTranslationY(), 0.01f);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.GONE, removeIcon.getVisibility());
        // Letting go away from the delete icon keeps the text on the card.
        assertEquals(1, cardText.getChildCount());
    }

    @Test
    public void twoFingersScaleAndRotateAndAFingerLeftAfterALiftMoves() {
        TextView text = addText("Turn");
        float[] left = centreOf(text);
        touch(MotionEvent.ACTION_DOWN, left);
        // The pointer index sits in the action's upper bits: ACTION_POINTER_DOWN is 5 and
        // ACTION_POINTER_INDEX_SHIFT is 8, so this is 5 | 256 = 261, meaning the finger at index 1
        // went down, 80 px to the right of the first.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), left, new float[]{left[0] + 80, left[1]});
        // The second finger turns a quarter round the first, then moves away to twice the distance.
        for (int degrees = 0; degrees <= 90; degrees += 15) {
            // The angle goes from 0 to 90 in steps of 15, which is seven moves at a radius of 80,
            // so only the angle between the fingers changes.
            double a = Math.toRadians(degrees);
            touch(MotionEvent.ACTION_MOVE, left, new float[]{left[0] + (float) (80 * Math.cos(a)), left[1] + (float) (80 * Math.sin(a))});
        }
        // Steps d = 100, 120, 140 and 160 straight below the first finger keep the angle at 90°
        // while the distance grows to 160, which is 2 × 80, so the scale is 2.
        for (int d = 100; d <= 160; d += 20) {
            touch(MotionEvent.ACTION_MOVE, left, new float[]{left[0], left[1] + d});
        }
        assertEquals(90f, text.getRotation(), 0.5f);
        assertEquals(2f, text.getScaleX(), 0.01f);
        assertEquals(2f, text.getScaleY(), 0.01f);

        float[] second = {left[0], left[1] + 160};
        // With no index bits the action lifts index 0, which is finger id 0, so finger id 1 at
        // second is left down.
        touch(MotionEvent.ACTION_POINTER_UP, left, second);
        float x = text.getTranslationX(), y = text.getTranslationY();
        // The remaining finger, id 1, moves 36 px right. The text shifts by exactly 36 with no
        // jump in y, so a single finger left after a lift drags the text.
        touch(MotionEvent.ACTION_MOVE, 1, second = new float[]{second[0] + 36, second[1]});
        assertEquals(x + 36, text.getTranslationX(), 0.01f);
        assertEquals(y, text.getTranslationY(), 0.01f);
        // A third finger (id 2, index 1) comes and goes; finger 1 then moves on.
        float[] third = {second[0], second[1] - 100};
        // Here ids count from 1: second is id 1 at index 0, and third is id 2 at index 1.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, second, third);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, second, third);
        touch(MotionEvent.ACTION_MOVE, 1, new float[]{second[0] + 30, second[1]});
        // 36 + 30 = 66, so the third finger's visit neither moved the text nor reset the drag.
        assertEquals(x + 66, text.getTranslationX(), 0.01f);
    }

    @Test
    public void lettingGoOverTheDeleteIconRemovesTheStickerAndTheNextDragMovesAText() {
        TextView text = addText("From Ben");
        activity.findViewById(R.id.imgEditSticker).performClick();
        idle();
        ((RecyclerView) activity.findViewById(R.id.rvStickers)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The text was added first, so the sticker is child 1.
        View sticker = cardText.getChildAt(1);
        ImageView removeIcon = activity.findViewById(R.id.ivRemoveView);
        float[] point = centreOf(sticker);
        touch(MotionEvent.ACTION_DOWN, point);
        // The first move of 30 px starts the drag. The loop then steps up to 40 px at a time along
        // the icon's column and is clamped so that the last point lands exactly on the icon's
        // centre.
        touch(MotionEvent.ACTION_MOVE, point = new float[]{point[0], point[1] - 30});
        float[] target = centreOf(removeIcon);
        while (point[1] > target[1]) {
            touch(MotionEvent.ACTION_MOVE, point = new float[]{target[0], Math.max(target[1], point[1] - 40)});
        }
        // While the finger is over the icon, its background turns colorPrimary and it shows the
        // open bin.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) removeIcon.getBackground()).getColor());
        assertEquals(R.drawable.delete_open, shadowOf(removeIcon.getDrawable()).getCreatedFromResId());
        touch(MotionEvent.ACTION_UP, point);
        // Only the text is left, and the icon goes back to the closed image after the release.
        assertEquals(1, cardText.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, removeIcon.getVisibility());
        assertEquals(R.drawable.delete_close1, shadowOf(removeIcon.getDrawable()).getCreatedFromResId());

        point = centreOf(text);
        touch(MotionEvent.ACTION_DOWN, point);
        // Three moves of 30 px give 90, so nothing from the deleted sticker's drag carries over to
        // the text.
        for (int step = 1; step <= 3; step++) {
            touch(MotionEvent.ACTION_MOVE, new float[]{point[0] + 30 * step, point[1]});
        }
        assertEquals(90f, text.getTranslationX(), 0.01f);
    }

    @Test
    public void doneSavesTheCardAsPngAndOpensThePreview() throws Exception {
        addText("Happy birthday");
        activity.findViewById(R.id.imgEditSticker).performClick();
        idle();
        ((RecyclerView) activity.findViewById(R.id.rvStickers)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Makes AsyncTask work run straight away on the calling thread, so the save is finished by
        // the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(activity).clickMenuItem(R.id.Done);
        idle();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(HappyBirthdayPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The "videourl" extra carries the path of the saved file.
        String path = preview.getStringExtra("videourl");
        File saved = new File(path);
        // The card goes straight into AppConstants.appFolder under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.appFolder), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        byte[] header = new byte[8];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(8, in.read(header));
        }
        // These eight bytes are the standard PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, header);

        HappyBirthdayPreviewActivity previewActivity = Robolectric.buildActivity(HappyBirthdayPreviewActivity.class, preview).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) previewActivity.findViewById(R.id.ivPreview)).getDrawable()).getBitmap();
        // The preview bitmap matches the square card's side, so the card is saved at its full
        // size.
        int side = activity.findViewById(R.id.mainframelayout).getWidth();
        assertEquals(side, shown.getWidth());
        assertEquals(side, shown.getHeight());
    }

    @Test
    public void doneDrawsOnTheUiThreadAndAFailedWriteOpensNoPreview() throws Exception {
        Thread[] drawnOn = new Thread[1];
        // The probe records which thread draws the card; a one-element array is used because the
        // anonymous class can only capture effectively final locals.
        View probe = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
            }
        };
        ((ViewGroup) activity.findViewById(R.id.mainframelayout)).addView(probe, 10, 10);
        idle();
        // A file where the app folder belongs, so the PNG cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), AppConstants.appFolder).createNewFile());
        String earlier = AppConstants.videoUrl;
        shadowOf(activity).clickMenuItem(R.id.Done);
        // This polls up to 500 times at 10 ms each, about 5 s, idling the looper each time until a
        // toast appears, because here the save is not forced to run synchronously.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }

        // The card's views were drawn on the main looper's thread.
        assertSame(getMainLooper().getThread(), drawnOn[0]);
        assertEquals(activity.getString(R.string.card_not_saved), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed save leaves the shared AppConstants.videoUrl as the very same object.
        assertSame(earlier, AppConstants.videoUrl);
    }

    @Test
    public void backAndHomeReturnToTheStartScreen() {
        activity.onBackPressed();
        assertStartedStartScreen();
        // The first activity is already finishing, so a new one is built to test the home button.
        activity = Robolectric.buildActivity(HappyBirthdayCardActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertStartedStartScreen();
    }

    @Test
    public void backClosesAnOpenCaptionOrStickerSheetAndStays() {
        // Back with the caption field or the sticker sheet open closes only that panel; the
        // activity neither finishes nor starts anything.
        activity.findViewById(R.id.imgEditText).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.ectCaption).getVisibility());
        activity.findViewById(R.id.imgEditSticker).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertStartedStartScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixlador.birthdayvideomaker.StartActivity", intent.getComponent().getClassName());
        // The start screen is started with FLAG_ACTIVITY_CLEAR_TOP, and the editor finishes
        // itself.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    private TextView addText(String caption) {
        activity.findViewById(R.id.imgEditText).performClick();
        EditText captionField = activity.findViewById(R.id.ectCaption);
        captionField.setText(caption);
        captionField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // New texts are appended, so the last overlay child is the one just added.
        return (TextView) cardText.getChildAt(cardText.getChildCount() - 1);
    }

    private Typeface font(int index) {
        // Fonts are loaded by index into ResourceUtils.fontFiles from the assets' fonts folder.
        return Typeface.createFromAsset(activity.getAssets(), "fonts/" + ResourceUtils.fontFiles[index]);
    }

    private int backgroundResId() {
        // The cast assumes the background is a BitmapDrawable; any other background would throw
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) activity.findViewById(R.id.one_framelayout2).getBackground()).getBitmap();
        return shadowOf(bitmap).getCreatedFromResId();
    }

    private static float[] centreOf(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    private void touch(int action, float[]... points) {
        touch(action, 0, points);
    }

    /**
     * Sends one touch event with a finger at each point to the screen, as the window would, the
     * fingers' ids counting up from firstId.
     */
    private void touch(int action, int firstId, float[]... points) {
        // The two arrays run in parallel, with entry i describing the finger at pointer index i.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time equals event time. The other arguments are metaState 0, buttonState 0, x and y
        // precision 1, deviceId 0 and edgeFlags 0, with a touchscreen source and flags 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        // Draining after each event lets posted visibility and image changes settle before the
        // caller checks them.
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
