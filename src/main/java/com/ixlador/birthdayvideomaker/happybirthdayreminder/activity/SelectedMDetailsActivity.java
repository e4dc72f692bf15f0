/*
 * Shows one stored reminder entry, a person with a dated event such as a birthday, and lets the
 * user call, text, share, edit or delete it. onCreate only binds views and listeners. The record
 * is read from BirthdayDao in loadMemberDetails, which runs on every onPostResume and fills the
 * labels that the share listeners later read back as text. Editing happens in a dialog whose photo
 * passes through pickImage, onActivityResult, startCrop and handleCropResult into
 * dialogProfileImage, currentBitmap and hasPhoto before the save button writes the row. The loaded
 * record is held in static fields, so every instance of the activity shares it.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.list.ReminderListFragment;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.database.BirthdayDao;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.AgeCalculator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.AppUtils;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.BitmapBlurer;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.BitmapHelper;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.CurrentDate;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.DateValidator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.DayNameCalculator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.ImageLoader;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.MonthName;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DecimalFormat;

public class SelectedMDetailsActivity extends AppCompatActivity {
    /**
     * Request code for the image chooser. onActivityResult compares against it to tell the chooser
     * result apart from the crop result, which arrives as UCrop.REQUEST_CROP.
     */
    int pickImageRequest = 1;
    /**
     * Name, phone and event type of the loaded record, set by loadMemberDetails. They are static,
     * so they outlive one activity instance and are shared by every instance.
     */
    private static String name, phone, eventType;
    private Toolbar toolbar;
    /**
     * Title view inside the toolbar. onCreate hides the action bar's own title, so this view is
     * where the member name appears.
     */
    TextView toolbarTitle;
    /**
     * backgroundImage shows a blurred copy of the profile photo; posterImage shows a blurred
     * picture inside the wish card.
     */
    private ImageView backgroundImage, posterImage;
    /**
     * profileImageView sits on the details screen. dialogProfileImage belongs to the edit dialog
     * and is assigned only when showEditDialog runs; photo changes and removals act on it.
     */
    private CircleImageView profileImageView, dialogProfileImage;
    /**
     * Raw photo bytes from column 7 of the record, or null when the record has none.
     * showEditDialog decodes them again to seed the dialog avatar.
     */
    private byte[] imageBytes;
    /**
     * The birth fields hold the stored event date. selectedDay, selectedMonth and selectedYear
     * hold the date last chosen in the edit dialog's picker, with months counted as stored rather
     * than from 0. They seed the picker when the typed date fails validation.
     */
    private static int birthDay, birthMonth,  birthYear, memberId, selectedDay, selectedMonth, selectedYear;
    /**
     * Labels filled by loadMemberDetails and showUpcomingDates. The share listeners read their
     * text back, so sharing only carries real values after a load has filled them.
     */
    private TextView nameText, phoneText, categoryText,
            ageHeading,
            nextCategory,
            upcomingHeading,
            dateText,
            arDaysText,
            arMonthsText,
            arYearsText,
            nextDaysText,
            nextMonthsText,
            totalYearsText,
            totalMonthsText,
            totalWeeksText,
            totalDaysText,
            totalHoursText,
            totalMinutesText,
            totalSecondsText,
            dateOneText,
            dateTwoText,
            dateThreeText,
            dateFourText,
            dateFiveText,
            dateSixText,
            dateSevenText,
            dayOneText,
            dayTwoText,
            dayThreeText,
            dayFourText,
            dayFiveText,
            daySixText,
            daySevenText,
            wishTitleText,
            wishMessageText;
    /**
     * hasPhoto says whether the edit dialog currently holds a user photo and is passed to
     * AppUtils.getImageBytes on save. hasSavedPhoto says whether the stored record has a photo; it
     * gates the full-screen viewer and picks the dialog's starting image.
     */
    private static Boolean hasPhoto = false, hasSavedPhoto = false;
    /**
     * Set true in onCreate and false when the user closes the wish card, so later reloads within
     * the same activity keep the card hidden.
     */
    private Boolean wishPanelShown = false;
    private CardView wishCard;
    private AdView adView;
    /**
     * Intent that started this activity, kept so the save handler can read the "itemId" extra
     * again.
     */
    private Intent launchIntent;
    /**
     * Bitmap shown in the edit dialog. It is decoded from the saved bytes, replaced by a cropped
     * image, or set to null after removal.
     */
    public static Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.happybirthdayremider_selectedmdetailsactivity);


        // Replaces the main thread's StrictMode policy with one that permits every operation, so
        // no StrictMode check applies to the work this thread does afterwards.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The toolbar becomes the action bar with an up arrow. Its built-in title is switched off
        // because toolbarTitle shows the name instead.
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        // A newly created activity may show the wish card. Whether it actually appears is still
        // decided by the date check in loadMemberDetails.
        wishPanelShown = true;

        backgroundImage = (ImageView) findViewById(R.id.imgMDit_Background);
        profileImageView = (CircleImageView) findViewById(R.id.imgMDit_Profile);
        nameText = (TextView) findViewById(R.id.tvMDit_Name);
        phoneText = (TextView) findViewById(R.id.tvMDit_Mobileno);
        categoryText = (TextView) findViewById(R.id.tvMDit_Category);
        ageHeading = (TextView) findViewById(R.id.tvMDit_AgeHeading);
        nextCategory = (TextView) findViewById(R.id.tvMDit_NextCategory);
        upcomingHeading = (TextView) findViewById(R.id.tvUC_Heading);
        dateText = (TextView) findViewById(R.id.tvMDit_Date);
        arDaysText = (TextView) findViewById(R.id.tvMDit_ARday);
        arMonthsText = (TextView) findViewById(R.id.tvMDit_ARmonth);
        arYearsText = (TextView) findViewById(R.id.tvMDit_ARyear);
        nextDaysText = (TextView) findViewById(R.id.tvMDit_NBRday);
        nextMonthsText = (TextView) findViewById(R.id.tvMDit_NBRmonth);
        totalYearsText = (TextView) findViewById(R.id.tvMDit_AIYResult);
        totalMonthsText = (TextView) findViewById(R.id.tvMDit_AIMResult);
        totalWeeksText = (TextView) findViewById(R.id.tvMDit_AIWResult);
        totalDaysText = (TextView) findViewById(R.id.tvMDit_AIDResult);
        totalHoursText = (TextView) findViewById(R.id.tvMDit_AIHResult);
        totalMinutesText = (TextView) findViewById(R.id.tvMDit_AIMinResult);
        totalSecondsText = (TextView) findViewById(R.id.tvMDit_AISResult);
        dateOneText = (TextView) findViewById(R.id.tvUC_DateOne);
        dateTwoText = (TextView) findViewById(R.id.tvUC_DateTwo);
        dateThreeText = (TextView) findViewById(R.id.tvUC_DateThree);
        dateFourText = (TextView) findViewById(R.id.tvUC_DateFour);
        dateFiveText = (TextView) findViewById(R.id.tvUC_DateFive);
        dateSixText = (TextView) findViewById(R.id.tvUC_DateSix);
        dateSevenText = (TextView) findViewById(R.id.tvUC_DateSeven);
        dayOneText = (TextView) findViewById(R.id.tvUC_DayOne);
        dayTwoText = (TextView) findViewById(R.id.tvUC_DayTwo);
        dayThreeText = (TextView) findViewById(R.id.tvUC_DayThree);
        dayFourText = (TextView) findViewById(R.id.tvUC_DayFour);
        dayFiveText = (TextView) findViewById(R.id.tvUC_DayFive);
        daySixText = (TextView) findViewById(R.id.tvUC_DaySix);
        daySevenText = (TextView) findViewById(R.id.tvUC_DaySeven);
        ImageView callImage = (ImageView) findViewById(R.id.imgMDit_Call);
        ImageView smsImage = (ImageView) findViewById(R.id.imgMDit_SMS);
        ImageView shareImage = (ImageView) findViewById(R.id.imgMDit_Share);

        wishCard = (CardView) findViewById(R.id.cvMDit_WishPanel);
        // The card starts hidden; only loadMemberDetails can make it visible.
        wishCard.setVisibility(View.GONE);
        wishTitleText = (TextView) findViewById(R.id.tvMDit_WishTitle);
        wishMessageText = (TextView) findViewById(R.id.tvMDit_WishMessage);
        posterImage = (ImageView) findViewById(R.id.imgMDit_WishPoster);
        TextView wishCloseText = (TextView) findViewById(R.id.tvMDit_WishClose);

        launchIntent = getIntent();
        // A missing extra yields 0. This id is the key for the read, the delete and the viewer
        // launch in this activity.
        memberId = launchIntent.getIntExtra("itemId", 0);

        // Tapping the avatar opens the full-screen viewer, but only when the record has a saved
        // photo.
        profileImageView.setOnClickListener(new ProfileImageListener());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            // Resolves the theme's ripple background for the tappable icons. The Lollipop branch
            // resolves into the same TypedValue, so on those versions the borderless variant's
            // resourceId is the one applied below.
            this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }
            callImage.setClickable(true);
            smsImage.setClickable(true);
            shareImage.setClickable(true);
            wishCloseText.setClickable(true);
            callImage.setBackgroundResource(outValue.resourceId);
            smsImage.setBackgroundResource(outValue.resourceId);
            shareImage.setBackgroundResource(outValue.resourceId);
            wishCloseText.setBackgroundResource(outValue.resourceId);
        }

        callImage.setOnClickListener(new CallListener());
        smsImage.setOnClickListener(new SmsListener());
        shareImage.setOnClickListener(new ShareListener());
        // Tapping anywhere on the wish card shares a greeting. The close text only hides the card.
        wishCard.setOnClickListener(new ShareFullListener());
        wishCloseText.setOnClickListener(new WishCloseListener());

        adView = (AdView) findViewById(R.id.banner_AdView);
        // A banner ad request with default options is built and loaded into the layout's AdView
        // once, when the screen is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }




    /**
     * Opens the dialer prefilled with the shown number. When the phone label's text equals "No
     * contact", a message is shown instead.
     */
    class CallListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (phoneText.getText().equals("No contact")) {
                AppUtils.showMessage(SelectedMDetailsActivity.this, "No contact number", false, false);
            } else {
                Intent i = new Intent(Intent.ACTION_DIAL);
                // The dial URI is "tel:0" followed by the displayed text, so a shown "9876543210"
                // becomes "tel:09876543210".
                String phNo = "tel:0" + phoneText.getText().toString();
                i.setData(Uri.parse(phNo));
                startActivity(i);
            }
        }
    }

    /**
     * Opens a messaging app for the shown number with an empty body. The number goes both into the
     * "sms:" URI and into the "address" extra.
     */
    class SmsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (phoneText.getText().equals("No contact")) {
                AppUtils.showMessage(SelectedMDetailsActivity.this, "No contact number", false, false);
            } else {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                String phNo = phoneText.getText().toString();
                smsIntent.setData(Uri.parse("sms:" + phNo));
                smsIntent.putExtra(Intent.EXTRA_TEXT, "");
                smsIntent.putExtra("address", phoneText.getText().toString());
                startActivity(smsIntent);
            }
        }
    }

    /**
     * Shares a plain-text summary built from the labels on screen rather than from the record,
     * ending with today's date as the calculation date.
     */
    class ShareListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Today's date is read once, so the day name, day, month and year in the footer all
            // come from the same reading.
            CurrentDate today = new CurrentDate();
            int presentDay = today.getDay();
            int presentMonth = today.getMonth();
            int presentYear = today.getYear();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // presentMonth + "" turns the month number into the string that MonthName takes.
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "Name :\n   " + nameText.getText().toString() +
                            "\nContact No :\n   " + phoneText.getText().toString() +
                            "\n" + categoryText.getText().toString() + " :\n   " + dateText.getText().toString() + "\n\n" +
                            ageHeading.getText().toString() + " :\n   " + arYearsText.getText().toString() + " years,  " + arMonthsText.getText().toString() + " months,  " + arDaysText.getText().toString() + " days\n" +
                            nextCategory.getText().toString() + " (after) :\n   " + nextMonthsText.getText().toString() + " months,  " + nextDaysText.getText().toString() + " days\n" +
                            "Extra :\n   Total years : " + totalYearsText.getText().toString() +
                            "\n   Total months : " + totalMonthsText.getText().toString() +
                            "\n   Total weeks : " + totalWeeksText.getText().toString() +
                            "\n   Total days : " + totalDaysText.getText().toString() +
                            "\n   Total hours : " + totalHoursText.getText().toString() +
                            "\n   Total minutes : " + totalMinutesText.getText().toString() +
                            "\n   Total seconds : " + totalSecondsText.getText().toString() +
                            "\n\nCalculated on :\n   " + new DayNameCalculator(presentDay, presentMonth, presentYear).getDayName() +
                            ",  " + presentDay + " " + new MonthName(presentMonth + "").getName() + " " + presentYear +
                            "\n\nAge Calculator & Reminder :\nhttps://play.google.com/store/apps/details?id=com.example.reminder");
            startActivity(sendIntent);
        }
    }


    /**
     * Attached to the wish card. Shares a greeting that names the person and eventType, followed
     * by the age totals from the labels and today's date.
     */
    class ShareFullListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            CurrentDate today = new CurrentDate();
            int presentDay = today.getDay();
            int presentMonth = today.getMonth();
            int presentYear = today.getYear();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "Hi, " + nameText.getText().toString() +
                            "\n\nMany many happy returns of the day.\nHappy " + eventType + "!\n\n" +
                            categoryText.getText().toString() + " :\n   " + dateText.getText().toString() + "\n" +
                            ageHeading.getText().toString() + " :\n   Total years : " + totalYearsText.getText().toString() +
                            "\n   Total months : " + totalMonthsText.getText().toString() +
                            "\n   Total weeks : " + totalWeeksText.getText().toString() +
                            "\n   Total days : " + totalDaysText.getText().toString() +
                            "\n   Total hours : " + totalHoursText.getText().toString() +
                            "\n   Total minutes : " + totalMinutesText.getText().toString() +
                            "\n   Total seconds : " + totalSecondsText.getText().toString() +
                            "\n\nCalculated on :\n   " + new DayNameCalculator(presentDay, presentMonth, presentYear).getDayName() +
                            ",  " + presentDay + " " + new MonthName(presentMonth + "").getName() + " " + presentYear +
                            "\n\nAge Calculator & Reminder :\nhttps://play.google.com/store/apps/details?id=com.example.reminder");
            startActivity(sendIntent);
        }
    }

    /**
     * When the record has a stored photo, opens ImageViewerActivity for the same record. It passes
     * the id so the viewer can load the image, and the name under "ImageTitle".
     */
    class ProfileImageListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (hasSavedPhoto) {
                Intent viewerIntent = new Intent(SelectedMDetailsActivity.this, ImageViewerActivity.class);
                viewerIntent.putExtra("itemId", memberId);
                viewerIntent.putExtra("ImageTitle", name);
                // On Jelly Bean and later the avatar is animated into the viewer as a shared
                // element under the transition name "person_pic".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(SelectedMDetailsActivity.this, profileImageView, "person_pic");
                    startActivity(viewerIntent, options.toBundle());
                } else {
                    startActivity(viewerIntent);
                }
            } else {
                AppUtils.showMessage(SelectedMDetailsActivity.this, "No profile pic", false, false);
            }
        }
    }



    /**
     * Hides the wish card and clears wishPanelShown, so the reload on the next onPostResume does
     * not show it again.
     */
    class WishCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            wishCard.setVisibility(View.GONE);
            wishPanelShown = false;
        }
    }

    // alertCode 12333 asks to remove the photo, 2235 asks to delete the member
    private void showConfirmDialog(int alertCode) {
        // Inflates a custom layout instead of using the builder's own title and buttons, so the
        // texts and listeners are set on its views. A code other than the two handled leaves only
        // the No button wired.
        LayoutInflater alertDialogInflater = LayoutInflater.from(this);
        View alertBoxView = alertDialogInflater.inflate(R.layout.happybirthdayremider_cdialog_alert_box, null);

        TextView alertTitle = (TextView) alertBoxView.findViewById(R.id.tvalertbox_title);
        TextView alertMessage = (TextView) alertBoxView.findViewById(R.id.tvalertbox_message);
        Button yesButton = (Button) alertBoxView.findViewById(R.id.btnalertbox_yes);
        Button noButton = (Button) alertBoxView.findViewById(R.id.btnalertbox_no);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            yesButton.setClickable(true);
            noButton.setClickable(true);
            yesButton.setBackgroundResource(outValue.resourceId);
            noButton.setBackgroundResource(outValue.resourceId);
        }

        AlertDialog.Builder componentAlertBuilder = new AlertDialog.Builder(SelectedMDetailsActivity.this);
        componentAlertBuilder.setView(alertBoxView);
        componentAlertBuilder.setCancelable(true);
        final AlertDialog componentAlertDialog = componentAlertBuilder.create();
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog background.
        componentAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown before its texts and listeners are set. The views are updated in
        // place, so the changes appear on the visible dialog.
        componentAlertDialog.show();
        if (alertCode == 12333) {
            alertTitle.setText(R.string.heading_remove_photo);
            alertMessage.setText(R.string.message_remove_photo);
            noButton.setText(R.string.no);
            yesButton.setText(R.string.yes);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal changes only the edit dialog's state: currentBitmap, the dialog
                    // image and hasPhoto. The stored row is untouched until the user presses
                    // update.
                    currentBitmap = null;
                    dialogProfileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
                    hasPhoto = false;
                    componentAlertDialog.dismiss();
                }
            });
        } else if (alertCode == 2235) {
            alertTitle.setText(R.string.heading_delete);
            alertMessage.setText(R.string.message_delete);
            noButton.setText(R.string.no);
            yesButton.setText(R.string.yes);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first, then the row for memberId is deleted. A
                    // positive result counts as success: the list fragment reloads and this screen
                    // finishes, since its record is gone.
                    componentAlertDialog.dismiss();
                    BirthdayDao db = new BirthdayDao(SelectedMDetailsActivity.this);
                    db.open();
                    long result = db.deleteMember(memberId);
                    db.close();
                    if (result > 0) {
                        ReminderListFragment.loadReminders();
                        AppUtils.showMessage(SelectedMDetailsActivity.this, "Deleted", false, false);
                        finish();
                    } else {
                        AppUtils.showMessage(SelectedMDetailsActivity.this, "Sorry, Enable to delete", false, false);
                    }
                }
            });
        }
        // For both codes, No just closes the dialog without any change.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                componentAlertDialog.dismiss();
            }
        });
    }

    /**
     * Reads the record for memberId and repaints the screen from it, then fills the upcoming
     * dates. It runs from onPostResume and after a successful update, so it has to cope with
     * running repeatedly on the same views.
     */
    private void loadMemberDetails() {
        BirthdayDao db = new BirthdayDao(this);
        db.open();
        Cursor result = db.getMember(memberId);
        if (result != null) {
            // Columns are read by position: 1 name, 2 day, 3 month, 4 year, 5 event type, 6 phone,
            // 7 image. With several rows the last one wins; with none, the fields keep the values
            // they held before.
            while (result.moveToNext()) {
                name = result.getString(1);
                birthDay = result.getInt(2);
                birthMonth = result.getInt(3);
                birthYear = result.getInt(4);
                eventType = result.getString(5);
                phone = result.getString(6);
                imageBytes = result.getBlob(7);
            }
            result.close();
        } else {
            // A null cursor only shows a message. The rest of the method still runs on the fields'
            // current values.
            AppUtils.showMessage(this, "Sorry, Enable to load data", false, false);
        }
        db.close();

        if (imageBytes != null) {
            hasSavedPhoto = true;
            // The photo bytes are decoded twice: one bitmap is blurred with radius 25 for the
            // background, the other goes unblurred into the avatar.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            backgroundImage.setImageBitmap(BitmapBlurer.blur(this, bitmap, 25.0F));
            profileImageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        } else {
            hasSavedPhoto = false;
            // Without a photo, the bundled person drawable is used in both places, with the
            // background blurred the same way.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.person);
            backgroundImage.setImageBitmap(BitmapBlurer.blur(this, bitmap, 25.0F));
            profileImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.person));
        }

        toolbarTitle.setText(name);
        nameText.setText(name);
        // An empty stored phone shows the no_contact string resource instead of a blank label.
        if (phone.equals("")) {
            phoneText.setText(R.string.no_contact);
        } else {
            phoneText.setText(phone);
        }
        // Other events get "Date of " plus the type; for a birthday the next line replaces it with
        // the date_of_birth resource. ageHeading follows the same split below.
        categoryText.setText("Date of " + eventType);
        if (eventType.equals("Birthday")) {
            categoryText.setText(R.string.date_of_birth);
        }
        // Joins the weekday from DayNameCalculator, the day number, the name from MonthName and
        // the year.
        dateText.setText(new DayNameCalculator(birthDay, birthMonth, birthYear).getDayName() + ",  " +
                birthDay + " " + new MonthName(birthMonth + "").getName() + " " + birthYear);
        if (eventType.equals("Birthday")) {
            ageHeading.setText(R.string.age);
        } else {
            ageHeading.setText(eventType);
        }

        // These two headings are built from eventType for every type, birthdays included.
        nextCategory.setText("Next " + eventType);
        upcomingHeading.setText("Upcoming " + eventType);

        CurrentDate today = new CurrentDate();
        // The argument order here is today's year, month, day and then the birth year, month, day.
        // That is the reverse of DayNameCalculator, which takes day, month, year.
        AgeCalculator age = new AgeCalculator(today.getYear(), today.getMonth(), today.getDay(), birthYear, birthMonth, birthDay);
        // Years, months and days form the current age. The same years value also fills the total
        // years field below.
        arYearsText.setText(age.getYears() + "");
        arMonthsText.setText(age.getMonths() + "");
        arDaysText.setText(age.getDays() + "");

        // Months and days remaining until the next occurrence. When both are zero, the wish card
        // check below applies.
        nextMonthsText.setText(age.getNextMonths() + "");
        nextDaysText.setText(age.getNextDays() + "");
        totalYearsText.setText(age.getYears() + "");
        totalMonthsText.setText(age.getTotalMonths() + "");
        totalWeeksText.setText(age.getTotalWeeks() + "");
        totalDaysText.setText(age.getTotalDays() + "");
        totalHoursText.setText(age.getTotalHours() + "");
        totalMinutesText.setText(age.getTotalMinutes() + "");
        totalSecondsText.setText(age.getTotalSeconds() + "");

        // the event is today: show the wish panel unless the user closed it
        if (age.getNextMonths() == 0 && age.getNextDays() == 0 && wishPanelShown) {
            wishCard.setVisibility(View.VISIBLE);
            // The poster uses the bundled bg mipmap, blurred with a smaller radius (15) than the
            // header background (25).
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg);
            posterImage.setImageBitmap(BitmapBlurer.blur(this, bitmap, 15.0F));
            wishTitleText.setText("Today's his/her " + eventType);
            wishMessageText.setText("Wish, Happy " + eventType + "!");
        }
        // The upcoming list is rebuilt from the static birth fields on every load.
        showUpcomingDates();
    }

    /**
     * Lists the next seven occurrences of the stored day and month, one year apart, each with its
     * weekday name.
     */
    private void showUpcomingDates() {
        CurrentDate today = new CurrentDate();
        int dayToday = today.getDay();
        int monthToday = today.getMonth();
        int yearToday = today.getYear();

        int birthdayDay = birthDay;
        int birthdayMonth = birthMonth;
        // The loop below overwrites all seven "NA" placeholders.
        String[] fullDate = {"NA", "NA", "NA", "NA", "NA", "NA", "NA"};
        String[] fullDay = {"NA", "NA", "NA", "NA", "NA", "NA", "NA"};

        int upcomingYear = yearToday;
        // start from next year when this year's date has already passed
        int focusNextYear = 0;
        // The event day itself counts as upcoming. For stored day 5 of month 3: on day 1 or day 5
        // of month 3 the offset stays 0 and the list starts this year; on day 10 of month 3, or in
        // any month after 3, it becomes 1 and the list starts next year.
        if (monthToday < birthdayMonth) {
            focusNextYear = 0;
        } else if (monthToday == birthdayMonth) {
            if (dayToday < birthdayDay) {
                focusNextYear = 0;
            } else if (dayToday == birthdayDay) {
                focusNextYear = 0;
            } else {
                focusNextYear = 1;
            }
        } else {
            focusNextYear = 1;
        }

        // Entry i uses year yearToday + focusNextYear + i, so with offset 1 and current year Y the
        // list runs from Y+1 to Y+7.
        for (int i = 0; i < 7; i++) {
            String monthFullName = new MonthName(birthdayMonth + "").getName();
            fullDate[i] = birthdayDay + "  " + monthFullName + "  " + (upcomingYear + focusNextYear + i);
            // The weekday is computed for the same day and month in each target year.
            DayNameCalculator upcomingDay = new DayNameCalculator(birthdayDay, birthdayMonth, (upcomingYear + focusNextYear + i));
            fullDay[i] = upcomingDay.getDayName();
        }

        dateOneText.setText(fullDate[0]);
        dateTwoText.setText(fullDate[1]);
        dateThreeText.setText(fullDate[2]);
        dateFourText.setText(fullDate[3]);
        dateFiveText.setText(fullDate[4]);
        dateSixText.setText(fullDate[5]);
        dateSevenText.setText(fullDate[6]);

        dayOneText.setText(fullDay[0]);
        dayTwoText.setText(fullDay[1]);
        dayThreeText.setText(fullDay[2]);
        dayFourText.setText(fullDay[3]);
        dayFiveText.setText(fullDay[4]);
        daySixText.setText(fullDay[5]);
        daySevenText.setText(fullDay[6]);
    }

    /**
     * Opens the save-to-list layout as an edit form prefilled from the loaded record. On update it
     * writes the row, reloads this screen and refreshes the list. The photo, picker state and
     * dialog avatar live in fields, so the photo flow and the picker callbacks can reach them.
     */
    private void showEditDialog() {
        LayoutInflater editDialogInflate = LayoutInflater.from(this);
        final View editDialogBox = editDialogInflate.inflate(R.layout.happybirthdayremider_dialogbox_savetolist, null);

        final TextView errorTextbox = (TextView) editDialogBox.findViewById(R.id.tvSDDayOrError);
        final EditText dayTextBox = (EditText) editDialogBox.findViewById(R.id.etSD_dd);
        final EditText monthTextBox = (EditText) editDialogBox.findViewById(R.id.etSD_mm);
        final EditText yearTextBox = (EditText) editDialogBox.findViewById(R.id.etSD_yyyy);
        final LinearLayout calendarButton = (LinearLayout) editDialogBox.findViewById(R.id.llSD_CalendarButton);

        final EditText nameTextBox = (EditText) editDialogBox.findViewById(R.id.etds_name);
        final EditText mobileNoTextBox = (EditText) editDialogBox.findViewById(R.id.etds_mobileno);
        TextView cancelButton = (TextView) editDialogBox.findViewById(R.id.tvds_discard);

        dialogProfileImage = (CircleImageView) editDialogBox.findViewById(R.id.imgds_profile);

        Button saveButton = (Button) editDialogBox.findViewById(R.id.btnds_save);
        // The shared layout's buttons are relabelled for editing as cancel and update.
        cancelButton.setText(R.string.cancel);
        saveButton.setText(R.string.update);
        // Cancel gets the bounded ripple. On Lollipop and later the calendar button then gets the
        // borderless one, resolved into the same TypedValue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            cancelButton.setClickable(true);
            cancelButton.setBackgroundResource(outValue.resourceId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }
            calendarButton.setClickable(true);
            calendarButton.setBackgroundResource(outValue.resourceId);
        }

        // The dialog starts from the saved state, so an unsaved photo change from an earlier
        // opening is discarded each time it opens.
        if (hasSavedPhoto) {
            currentBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            dialogProfileImage.setImageBitmap(currentBitmap);
            hasPhoto = true;
        } else {
            currentBitmap = null;
            dialogProfileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
            hasPhoto = false;
        }

        // Picker state starts at the stored date, so opening the calendar while the typed date is
        // invalid falls back to the stored date.
        selectedDay = birthDay;
        selectedMonth = birthMonth;
        selectedYear = birthYear;
        errorTextbox.setText("");
        // Primary colour marks the normal state. The save handler turns the text red for an
        // invalid date, and the next edit in a date field turns it back.
        errorTextbox.setTextColor(getResources().getColor(R.color.colorPrimary));
        dayTextBox.setText(birthDay + "");
        monthTextBox.setText(birthMonth + "");
        yearTextBox.setText(birthYear + "");
        nameTextBox.setText(name);
        mobileNoTextBox.setText(phone);

        dayTextBox.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editDialogBox);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Tapping the dialog avatar either goes straight to the image chooser or, when a photo is
        // set, offers to change or remove it.
        dialogProfileImage.setOnClickListener(new ProfilePhotoClickListener());

        // Day field watcher: clears the message before each edit, moves to the month field after
        // two digits, normalizes the value and previews the weekday.
        dayTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                errorTextbox.setText("");
                errorTextbox.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two characters move focus to the month field, so typing "12" continues in the
                // month field.
                if (dayTextBox.getText().toString().length() == 2) {
                    monthTextBox.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A single digit above 3 cannot start a two-digit day, so "5" becomes "05". That
                // setText runs this watcher again, and the new length of 2 moves focus on.
                // Two-digit values above 31, such as "45", are capped to "31". The "0" prefix
                // makes an empty field parse as 0 instead of throwing.
                if (dayTextBox.getText().toString().length() == 1) {
                    if (Integer.parseInt(dayTextBox.getText().toString()) > 3) {
                        dayTextBox.setText("0" + dayTextBox.getText().toString());
                    }
                } else {
                    if (Integer.parseInt("0" + dayTextBox.getText().toString()) > 31) {
                        dayTextBox.setText("31");
                    }
                }
                // The weekday preview appears only when day and month are positive, the year has
                // four digits (above 999) and DateValidator accepts the texts. Otherwise the line
                // is cleared.
                if (Integer.parseInt("0" + dayTextBox.getText().toString()) > 0 &&
                        Integer.parseInt("0" + monthTextBox.getText().toString()) > 0 &&
                        Integer.parseInt("0" + yearTextBox.getText().toString()) > 999 &&
                        (new DateValidator(dayTextBox.getText().toString(), monthTextBox.getText().toString(), yearTextBox.getText().toString())).isValid()) {
                    errorTextbox.setText(new DayNameCalculator(
                            Integer.parseInt("0" + dayTextBox.getText().toString().trim()),
                            Integer.parseInt("0" + monthTextBox.getText().toString().trim()),
                            Integer.parseInt("0" + yearTextBox.getText().toString().trim())).getDayName());
                } else {
                    errorTextbox.setText("");
                }
                errorTextbox.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // Month field watcher with the same pattern as the day field, using month limits.
        monthTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                errorTextbox.setText("");
                errorTextbox.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (monthTextBox.getText().toString().length() == 2) {
                    yearTextBox.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A single digit above 1 cannot start a two-digit month, so "3" becomes "03",
                // while "1" is left to become 10 to 12. Values above 12 are capped to "12".
                if (monthTextBox.getText().toString().length() == 1) {
                    if (Integer.parseInt(monthTextBox.getText().toString()) > 1) {
                        monthTextBox.setText("0" + monthTextBox.getText().toString());
                    }
                } else {
                    if (Integer.parseInt("0" + monthTextBox.getText().toString()) > 12) {
                        monthTextBox.setText("12");
                    }
                }
                if (Integer.parseInt("0" + dayTextBox.getText().toString()) > 0 &&
                        Integer.parseInt("0" + monthTextBox.getText().toString()) > 0 &&
                        Integer.parseInt("0" + yearTextBox.getText().toString()) > 999 &&
                        (new DateValidator(dayTextBox.getText().toString(), monthTextBox.getText().toString(), yearTextBox.getText().toString())).isValid()) {
                    errorTextbox.setText(new DayNameCalculator(
                            Integer.parseInt("0" + dayTextBox.getText().toString().trim()),
                            Integer.parseInt("0" + monthTextBox.getText().toString().trim()),
                            Integer.parseInt("0" + yearTextBox.getText().toString().trim())).getDayName());
                } else {
                    errorTextbox.setText("");
                }
                errorTextbox.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // Year field watcher: four digits move focus to the name field. There is no normalization,
        // only the weekday preview.
        yearTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                errorTextbox.setText("");
                errorTextbox.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (yearTextBox.getText().toString().length() == 4) {
                    nameTextBox.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Integer.parseInt("0" + dayTextBox.getText().toString()) > 0 &&
                        Integer.parseInt("0" + monthTextBox.getText().toString()) > 0 &&
                        Integer.parseInt("0" + yearTextBox.getText().toString()) > 999 &&
                        (new DateValidator(dayTextBox.getText().toString(), monthTextBox.getText().toString(), yearTextBox.getText().toString())).isValid()) {
                    errorTextbox.setText(new DayNameCalculator(
                            Integer.parseInt("0" + dayTextBox.getText().toString().trim()),
                            Integer.parseInt("0" + monthTextBox.getText().toString().trim()),
                            Integer.parseInt("0" + yearTextBox.getText().toString().trim())).getDayName());
                } else {
                    errorTextbox.setText("");
                }
                errorTextbox.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // Ten digits in the mobile field hide the soft keyboard. The watcher places no other limit
        // on the length.
        mobileNoTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mobileNoTextBox.getText().toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editDialogBox.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Opens a DatePickerDialog at the typed date when it passes the same checks as the
        // preview, otherwise at the last picked or stored date.
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int validDay = selectedDay;
                // DatePickerDialog counts months from 0, so month 3 is passed as 2; onDateSet adds
                // the 1 back.
                int validMonth = selectedMonth - 1;
                int validYear = selectedYear;

                if (Integer.parseInt("0" + dayTextBox.getText().toString()) > 0 &&
                        Integer.parseInt("0" + monthTextBox.getText().toString()) > 0 &&
                        Integer.parseInt("0" + yearTextBox.getText().toString()) > 999 &&
                        (new DateValidator(dayTextBox.getText().toString(), monthTextBox.getText().toString(), yearTextBox.getText().toString())).isValid()) {
                    validDay = Integer.parseInt("0" + dayTextBox.getText().toString());
                    validMonth = Integer.parseInt("0" + monthTextBox.getText().toString()) - 1;
                    validYear = Integer.parseInt("0" + yearTextBox.getText().toString());
                }

                DatePickerDialog datePicker = new DatePickerDialog(SelectedMDetailsActivity.this, new DateSetListener(), validYear, validMonth, validDay);
                datePicker.show();

            }

            // Writes the picked date into the selected fields and the three text boxes, with day
            // and month shown as two digits, so day 7 shows "07". Those setText calls fire the
            // watchers, which refresh the weekday preview. Focus then moves to the name field.
            class DateSetListener implements DatePickerDialog.OnDateSetListener {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    DecimalFormat twoDigits = new DecimalFormat("00");
                    selectedDay = dayOfMonth;
                    selectedMonth = monthOfYear + 1;
                    selectedYear = year;
                    dayTextBox.setText(twoDigits.format(selectedDay));
                    monthTextBox.setText(twoDigits.format(selectedMonth));
                    yearTextBox.setText(selectedYear + "");
                    nameTextBox.requestFocus();
                }
            }
        });

        // Checks the date first: day and month at least 1, a four-digit year and DateValidator
        // approval. It then requires a non-empty name before updating.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt("0" + dayTextBox.getText().toString()) >= 1 &&
                        Integer.parseInt("0" + monthTextBox.getText().toString()) >= 1 &&
                        Integer.parseInt("0" + yearTextBox.getText().toString()) >= 1000 &&
                        (new DateValidator(dayTextBox.getText().toString(), monthTextBox.getText().toString(), yearTextBox.getText().toString())).isValid()) {
                    if (nameTextBox.getText().toString().length() != 0) {
                        BirthdayDao db = new BirthdayDao(SelectedMDetailsActivity.this);
                        db.open();
                        // The row is keyed by the launch extra, the same value as memberId.
                        // eventType is written back unchanged because the form has no field for
                        // it. hasPhoto tells AppUtils.getImageBytes whether the dialog image is a
                        // user photo.
                        long result = db.updateMember(
                                launchIntent.getIntExtra("itemId", 0),
                                nameTextBox.getText().toString().trim(),
                                Integer.parseInt("0" + dayTextBox.getText().toString().trim()),
                                Integer.parseInt("0" + monthTextBox.getText().toString().trim()),
                                Integer.parseInt("0" + yearTextBox.getText().toString().trim()),
                                eventType,
                                mobileNoTextBox.getText().toString().trim(),
                                AppUtils.getImageBytes(SelectedMDetailsActivity.this, dialogProfileImage, hasPhoto));

                        // On success the dialog closes, loadMemberDetails repaints this screen
                        // from the new row and the list fragment reloads. On failure the dialog
                        // stays open for another try.
                        if (result > 0) {
                            alertDialog.dismiss();
                            AppUtils.showMessage(SelectedMDetailsActivity.this, "Updated", false, false);
                            loadMemberDetails();
                            ReminderListFragment.loadReminders();
                        } else {
                            AppUtils.showMessage(SelectedMDetailsActivity.this, "Unable to update data", false, false);
                        }
                        db.close();
                    } else {
                        AppUtils.showMessage(SelectedMDetailsActivity.this, "Enter name", false, false);
                    }
                } else {
                    // An invalid date turns the line red and returns focus to the day field. The
                    // next edit in any date field resets the line.
                    errorTextbox.setText(R.string.invalid_date);
                    errorTextbox.setTextColor(getResources().getColor(R.color.colorRed));
                    dayTextBox.requestFocus();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * With a photo set, offers to change or remove it; without one, goes straight to the image
     * chooser.
     */
    class ProfilePhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (hasPhoto) {
                final CharSequence[] options = {"Change Photo", "Remove Photo"};
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectedMDetailsActivity.this);
                builder.setTitle("Profile Photo!");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Options are matched by their label text, so renaming an entry in the
                        // array also means changing these comparisons.
                        if (options[item].equals("Change Photo")) {
                            pickImage();
                        } else if (options[item].equals("Remove Photo")) {
                            // Removal asks for confirmation through showConfirmDialog with code
                            // 12333.
                            showConfirmDialog(12333);
                        }
                    }
                });
                builder.show();
            } else {
                pickImage();
            }
        }
    }

    /**
     * Starts the system content chooser for openable images; on KitKat and later only JPEG and PNG
     * are offered. The result arrives in onActivityResult under pickImageRequest. Exceptions are
     * only printed.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            }
            startActivityForResult(intent, pickImageRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the picked image to UCrop, which writes the crop to a fixed file name in the cache
     * directory, so each crop replaces the previous one. The result returns to onActivityResult
     * under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        String destinationFileName = "SampleCropImage";
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                .start(SelectedMDetailsActivity.this);
    }

    /**
     * Takes the cropped file's URI from the UCrop result, resolves it to a path with ImageLoader
     * and loads it with BitmapHelper into currentBitmap and the dialog avatar, then sets hasPhoto.
     * Nothing is stored until the user presses update.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
            return;
        } else {
            try {
                currentBitmap = BitmapHelper.loadBitmap(ImageLoader.getPath(this, resultUri));
                dialogProfileImage.setImageBitmap(currentBitmap);
                hasPhoto = true;
            } catch (URISyntaxException use) {
                Toast.makeText(this, "Error1: Unable to select image", Toast.LENGTH_LONG).show();
                use.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, "Error2: Unable to select image", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == pickImageRequest) {
            try {
                Uri selectedImage = result != null ? result.getData() : null;
                if (selectedImage != null) {
                    startCrop(selectedImage);
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_LONG).show();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            try {
                handleCropResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the edit and delete actions handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_member_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up finishes through supportFinishAfterTransition, so a shared-element transition
                // can play in reverse.
                supportFinishAfterTransition();
                return true;
            case R.id.action_edit:
                showEditDialog();
                return true;
            case R.id.action_delete:
                showConfirmDialog(2235);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            loadMemberDetails();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
