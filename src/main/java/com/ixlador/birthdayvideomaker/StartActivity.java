/*
 * Prepares the shared typeface and share picture in AppConstants, then sends each of the three
 * buttons to its screen. The share picture is written from the app icon only when the file is
 * absent, so later launches reuse the existing file.
 */
package com.ixlador.birthdayvideomaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixlador.birthdayvideomaker.happybirthdayphotoframe.HappyBirthdayCardActivity;
import com.ixlador.birthdayvideomaker.happybirthdayquotes.QuoteCategoryActivity;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.activity.ReminderMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The launcher screen: opens the card maker, the quotes and the reminder.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        // Reloaded from assets on every onCreate, replacing the previous static value.
        AppConstants.typeface = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans-Bold.ttf");
        AppConstants.shareFile = new File(getFilesDir(), "share.png");
        // The exists check keeps an earlier file, so the icon is encoded only on the first launch
        // or after the file is removed.
        if (!AppConstants.shareFile.exists()) {
            writeSharePicture();
        }
        findViewById(R.id.btnCardMaker).setOnClickListener(this);
        findViewById(R.id.btnQuotes).setOnClickListener(this);
        findViewById(R.id.btnReminder).setOnClickListener(this);
    }

    private void writeSharePicture() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        try (FileOutputStream out = new FileOutputStream(AppConstants.shareFile)) {
            // PNG is lossless, so the quality value 100 has no effect; a write error is only
            // printed, and the screen still opens.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; any other view id does nothing.
        int id = v.getId();
        if (id == R.id.btnCardMaker) {
            startActivity(new Intent(this, HappyBirthdayCardActivity.class));
        } else if (id == R.id.btnQuotes) {
            startActivity(new Intent(this, QuoteCategoryActivity.class));
        } else if (id == R.id.btnReminder) {
            startActivity(new Intent(this, ReminderMainActivity.class));
        }
    }
}
