/*
 * Shows and edits the profile photo of one stored birthday reminder, chosen by the "itemId" intent
 * extra. onCreate makes the image area a square as wide as the screen and loads the stored photo
 * blob. The edit action opens an image picker, the picked image goes to UCrop, and the cropped
 * result is written back to the database. The delete action asks for confirmation and then clears
 * the stored image. After a successful update or removal the reminder list is refreshed through
 * ReminderListFragment's static loadReminders.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.database.BirthdayDao;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.list.ReminderListFragment;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.AppUtils;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.BitmapHelper;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.ImageLoader;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.net.URISyntaxException;

public class ImageViewerActivity extends AppCompatActivity {
    /**
     * Static, set in onCreate from the intent; every database read and write in this class uses
     * it.
     */
    private static int itemId;
    /**
     * Request code for the picker; crop results come back under UCrop.REQUEST_CROP, and
     * onActivityResult tells the two apart by code.
     */
    int pickImageRequest = 1;
    /**
     * Public and static; holds the bitmap decoded from the latest crop and is set to null when the
     * photo is removed.
     */
    public static Bitmap currentBitmap;
    private static byte[] profileImage;
    private ImageView imageView;

    private void startCrop(Uri uri) {
        // The crop is always written to the same cache file, "SampleCropImage", so each crop
        // overwrites the previous one; UCrop reports back through onActivityResult.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage"))).start(ImageViewerActivity.this);
    }

    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        // Without an output URI a toast is shown and nothing is saved.
        if (resultUri == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
            return;
        }
        if (resultUri != null) {
            try {
                // The cropped file is decoded again from its filesystem path; a URISyntaxException
                // from the path lookup gets its own message below.
                currentBitmap = BitmapHelper.loadBitmap(ImageLoader.getPath(ImageViewerActivity.this, resultUri));
                imageView.setImageBitmap(currentBitmap);

                // Bytes are taken from the ImageView after the new bitmap is set on it, so they
                // come from the cropped image.
                byte[] imageBytes = AppUtils.getImageBytes(ImageViewerActivity.this, imageView, true);
                BirthdayDao birthdayDao = new BirthdayDao(ImageViewerActivity.this);
                birthdayDao.open();
                // The return value is treated as a count of updated rows; only a positive count
                // counts as success and refreshes the list.
                if (birthdayDao.updateImage(itemId,imageBytes) > 0) {
                    AppUtils.showMessage(ImageViewerActivity.this, "Photo Updated", false, false);
                    ReminderListFragment.loadReminders();

                } else {
                    AppUtils.showMessage(ImageViewerActivity.this, "Unable to update photo", false, false);
                }
                birthdayDao.close();

            } catch (URISyntaxException exception) {
                Toast.makeText(this, "Error1: Unable to select image", Toast.LENGTH_LONG).show();
                exception.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, "Error2: Unable to select image", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    private void loadProfileImage() {
        BirthdayDao birthdayDao = new BirthdayDao(ImageViewerActivity.this);
        birthdayDao.open();

        // getMember returns a cursor for this itemId; a null cursor shows an error message
        // instead.
        Cursor mCursor = birthdayDao.getMember(itemId);
        if(mCursor!=null) {
            while (mCursor.moveToNext()) {
                // Column 7 holds the image blob, the same index ReminderListFragment reads; if
                // several rows come back, the last one wins.
                profileImage = mCursor.getBlob(7);
            }
            mCursor.close();
        }else{
            AppUtils.showMessage(ImageViewerActivity.this, "Sorry, Enable to load Image", false, false);
        }
        birthdayDao.close();

        if (profileImage != null) {
            // Glide decodes the stored bytes as a bitmap and places it in the view.
            Glide.with(ImageViewerActivity.this).load(profileImage).asBitmap().into(imageView);
        } else {
            AppUtils.showMessage(ImageViewerActivity.this, "No profile picture", true, false);
        }
    }

    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            }
            startActivityForResult(intent, pickImageRequest);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void showRemoveDialog() {
        View dialogView = LayoutInflater.from(ImageViewerActivity.this).inflate(R.layout.happybirthdayremider_cdialog_alert_box, null);
        TextView tvheading = (TextView) dialogView.findViewById(R.id.tvalertbox_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvalertbox_message);
        Button btnSure = (Button) dialogView.findViewById(R.id.btnalertbox_yes);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnalertbox_no);


        // On Honeycomb and later the buttons get the theme's selectableItemBackground, so they
        // show touch feedback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            btnSure.setClickable(true);
            btnCancel.setClickable(true);
            btnSure.setBackgroundResource(outValue.resourceId);
            btnCancel.setBackgroundResource(outValue.resourceId);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ImageViewerActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets only the custom layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvheading.setText(R.string.heading_remove_photo);
        tvMessage.setText(R.string.message_remove_photo);
        btnCancel.setText(R.string.no);
        btnSure.setText(R.string.yes);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentBitmap=null;
                BirthdayDao birthdayDao = new BirthdayDao(ImageViewerActivity.this);
                birthdayDao.open();
                // Passing null stores no image for this member.
                if (birthdayDao.updateImage(itemId,null) > 0) {

                    dialog.dismiss();
                    // On success the viewer closes and the list is refreshed, so its row no longer
                    // shows the photo.
                    ImageViewerActivity.this.finish();
                    AppUtils.showMessage(ImageViewerActivity.this, "Photo Removed", false, false);
                    ReminderListFragment.loadReminders();

                } else {
                    dialog.dismiss();
                    AppUtils.showMessage(ImageViewerActivity.this, "Unable to remove photo", false, false);
                }
                birthdayDao.close();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        if(requestCode == pickImageRequest){
            try {
                // A cancelled picker may return no intent, so getData is read only when one is
                // present.
                final Uri imageUri = result != null ? result.getData() : null;
                if (imageUri != null) {
                    startCrop(imageUri);
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_LONG).show();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else if(requestCode == UCrop.REQUEST_CROP){
            // result of the crop screen started in startCrop
            try {
                // Exceptions escaping handleCropResult are caught and logged here.
                handleCropResult(result);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.happybirthdayremider_imagevieweractivity);

        // The intent must carry extras; with none, getExtras() returns null and this line throws
        // NullPointerException.
        setTitle(getIntent().getExtras().getString("ImageTitle"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        //set home Button i.e (back button)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Falls back to 0 when the extra is absent.
        itemId = getIntent().getIntExtra("itemId", 0);

        imageView = (ImageView) findViewById(R.id.imgIV_image);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Height is set to the display width in pixels, making the area square; a 1080-pixel-wide
        // screen gives a view 1080 pixels tall.
        imageView.getLayoutParams().height = dm.widthPixels;

        // Runs after imageView is found, because the photo loads into it.
        loadProfileImage();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_member_details, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // supportFinishAfterTransition lets an entry shared-element transition run in reverse
            // before closing.
            supportFinishAfterTransition();
            return true;
        } else if (id == R.id.action_edit) {
            // Edit starts the pick, crop and save chain.
            pickImage();
            return true;
        } else if (id == R.id.action_delete) {
            // Delete only opens the confirmation; nothing is removed until Yes is tapped.
            showRemoveDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
