/*
 * Decodes the image file whose path the intent carries and shows it in the preview ImageView.
 */
package com.ixlador.birthdayvideomaker.happybirthdayphotoframe;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.ixlador.birthdayvideomaker.R;

/**
 * Shows the saved card whose file path comes in the extra "videourl".
 */
public class HappyBirthdayPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.happybirthdaycard_preview);
        ImageView previewImage = (ImageView) findViewById(R.id.ivPreview);
        // Though named videourl, the extra holds an image file path; when decoding fails,
        // BitmapFactory gives null and the view stays empty.
        previewImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("videourl")));
    }
}
