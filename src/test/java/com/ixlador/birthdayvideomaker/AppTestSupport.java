/*
 * Test helpers shared by screen tests. One prepares the static AppConstants state and the
 * FileProvider cache that the screens expect; the other checks a share chooser intent down to the
 * bytes served through its content uri.
 */
package com.ixlador.birthdayvideomaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

/** Sets up what StartActivity normally sets before a screen opens, and checks the shared menu's share. */
public final class AppTestSupport {

    /**
     * Must equal the FileProvider authority declared for the app, or the uri checks below would
     * not match.
     */
    public static final String AUTHORITY = "com.ixlador.birthdayvideomaker.provider";

    private AppTestSupport() {
    }

    /** As StartActivity does: the typeface from assets and a share picture in the files folder. */
    public static void setUpAppConstants() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppConstants.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
        AppConstants.shareFile = new File(context.getFilesDir(), "share.png");
        // Unlike StartActivity, the picture is always rewritten, here as a blank 4 by 4 PNG, so
        // each test starts with a known file.
        try (FileOutputStream out = new FileOutputStream(AppConstants.shareFile)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // FileProvider caches its roots statically per authority; each test has a new files
        // folder, so a root cached by an earlier test would reject this test's share picture.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The shared menu's share item starts a chooser for the subject, the text with the link and the picture. */
    public static void assertShareAppChooser(Intent started) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConstants.shareSubject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the share text and the link joined by one space.
        assertEquals(AppConstants.shareText + " " + AppConstants.appLink, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            // Reading through the content resolver and comparing with the file's bytes shows that
            // the provider serves the share picture itself.
            assertArrayEquals(Files.readAllBytes(AppConstants.shareFile.toPath()), in.readAllBytes());
        }
    }
}
