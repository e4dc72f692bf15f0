/*
 * Runs the birthday reminder screen: a toolbar, a two-tab pager (a calculation page and a list
 * page), a banner ad, and a floating button that opens a dialog for entering a new birthday with
 * date, name, mobile number and optional photo. The dialog checks the typed date on every edit,
 * shows its weekday, can take the date from a DatePickerDialog, and on save inserts a row through
 * BirthdayDao and passes the stored row to ReminderListFragment. A photo goes through a chain of
 * callbacks: the photo click launches a content picker, onActivityResult sends the chosen URI to
 * UCrop, and the crop result is decoded into the static profileBitmap. That bitmap is then shown
 * in the dialog or handed to CalculationFragment, depending on skipCrop. Static fields carry the
 * selected date, photo and flags across these callbacks, so showSaveDialog resets them before each
 * new entry.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixlador.birthdayvideomaker.AppConstants;
import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.database.BirthdayDao;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.list.CalculationFragment;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.list.ReminderListFragment;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.adapter.BirthdayItem;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.AgeCalculator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.AppUtils;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.BitmapHelper;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.CurrentDate;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.DateValidator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.DayNameCalculator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.ImageLoader;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReminderMainActivity extends AppCompatActivity {
    /**
     * Static, so it lives for the whole process; onCreate moves it from 0 to 1 the first time and
     * leaves any other value alone.
     */
    public static int launchMode;
    /**
     * Holds the most recently decoded crop result, or the default placeholder set by
     * showSaveDialog. Being public and static, it outlives any one activity instance and other
     * classes can read it.
     */
    public static Bitmap profileBitmap;
    /**
     * Chooses where handleCropResult sends a cropped photo: true calls
     * CalculationFragment.applyProfilePhoto, false shows it in the save dialog. showSaveDialog
     * resets it to false each time the dialog opens.
     */
    public static Boolean skipCrop = false;
    /**
     * Fallback date for the DatePickerDialog, with the month stored 1-based. It is seeded from
     * CurrentDate when the dialog opens and overwritten by each onDateSet.
     */
    private static int selectedDay;
    private static int selectedMonth;
    private static int selectedYear;
    /**
     * Tells whether the dialog image is a user-chosen photo. It decides whether a photo click
     * offers Change/Remove or goes straight to the picker, and it is passed to
     * AppUtils.getImageBytes when saving.
     */
    private static Boolean hasProfilePhoto = false;
    /**
     * Swipe path for updating the FAB. TabSelectedListener covers tab taps, and both end in
     * setFabState with the page index.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float f, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            setFabState(i);
        }
    }

    /**
     * Handler for the floating button: each press opens a fresh save dialog with no photo marked
     * as chosen.
     */
    class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reset before showSaveDialog runs, so a photo from an earlier dialog does not count
            // as chosen in the new one.
            hasProfilePhoto = false;
            showSaveDialog();
            // Incremented once per FAB press.
            clickCount++;
        }
    }

    /**
     * Pager adapter backed by two parallel lists: the fragment and title at the same index form
     * one tab, and the order of addFragment calls sets the tab order.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Both lists must grow together, because getItem and getPageTitle index them with the same
         * position.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout.setupWithViewPager reads these titles to label the tabs.
            return titles.get(position);
        }
    }

    /**
     * Tap path for updating the FAB; swipes arrive through PageChangeListener instead.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            setFabState(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * Request code for the image picker, matched in onActivityResult to tell a picker result from
     * a UCrop result.
     */
    int pickRequestCode = 1;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private AdView adView;
    /**
     * Points at the image view of the most recently opened save dialog; showSaveDialog rebinds it
     * each time, and the crop and remove-photo paths write into it.
     */
    private CircleImageView profileImage;
    int clickCount = 0;

    @Override
    public void onBackPressed() {
        // Also reached from the toolbar home button through onOptionsItemSelected.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.happybirthdayremider_app_bar_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = toolbar.findViewById(R.id.toolbar_title);
        tv.setText("Reminder");

        tv.setTypeface(AppConstants.typeface);
        setSupportActionBar(this.toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Relies on setSupportActionBar above having installed the toolbar; otherwise
        // getSupportActionBar would be null.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        // A missing extra counts as true, so a plain launch with no extras takes the same path as
        // a notification launch.
        boolean isNotification = intent.getBooleanExtra("isNotification", true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Lifts the main-thread policy so disk or network work on the UI thread is not flagged
            // or stopped by StrictMode.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        // Only the first creation in a process changes the value; later creations find it already
        // set.
        if (launchMode == 0) {
            launchMode = 1;
        }
        this.fab = (FloatingActionButton) findViewById(R.id.fab);
        this.fab.setOnClickListener(new ResetClickListener());
        // Index 5 matches no case in setFabState, so the button starts hidden until a page
        // selection shows it.
        setFabState(5);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are wired below even if the pager is missing, but the adapter and page listener
        // need a non-null pager.
        if (mViewPager != null) {
            setupViewPager(mViewPager);
        }
        tabLayout.setupWithViewPager(mViewPager);
        if (isNotification) {
            assert mViewPager != null;
            // Only two pages are added, so ViewPager clamps item 2 to the last page, index 1 (the
            // list). That is the page where setFabState also shows the button, which matches the
            // explicit show below.
            mViewPager.setCurrentItem(2, true);
            this.fab.show();
        }
        tabLayout.addOnTabSelectedListener(new TabSelectedListener());
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(new PageChangeListener());
        }

        adView = findViewById(R.id.banner_AdView);
        // A default request with no targeting options, loaded once per activity creation.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void cropImage(Uri sourceUri) {
        // Every crop writes to the same cache file, so each new crop replaces the previous one.
        // UCrop.start returns its result through onActivityResult with UCrop.REQUEST_CROP.
        UCrop cropImage = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")));
        cropImage.start(this);
    }

    /**
     * Page order sets the indexes used elsewhere: 0 is the calculation page, where the FAB is
     * hidden, and 1 is the list page, where it is shown.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CalculationFragment(), "Calculation");
        adapter.addFragment(new ReminderListFragment(), "List");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Home goes back. Share, more-apps and rate build an intent and start it. Any other id goes
     * straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Sharing sends AppConstants.shareFile as a JPEG stream along with subject and text. Any
        // failure, such as FileProvider rejecting a path outside its configured roots, is only
        // printed, and then the method falls through to the final return.
        if (id == R.id.shareapp) {
            try {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.shareSubject);
                intent.setType("image/jpg");
                // The authority string must match a FileProvider declared by the app;
                // getUriForFile throws otherwise, and the catch below absorbs it.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.ixlador.birthdayvideomaker.provider", new File(AppConstants.shareFile.getAbsolutePath())));
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + " " + AppConstants.appLink);

                startActivity(Intent.createChooser(intent, "Image"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Both links open through ACTION_VIEW with whatever app handles the URI.
            if (id == R.id.moreapp) {
                Uri uri = Uri.parse(AppConstants.moreAppsLink);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else if (id == R.id.rateus) {
                Uri uri = Uri.parse(AppConstants.appLink);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                // Unknown ids return here without starting any intent.
                return super.onOptionsItemSelected(item);
            }
            // If no app can handle the view intent, a toast is shown instead of letting
            // ActivityNotFoundException escape.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // Reached after share, more-apps or rate, so the superclass result is returned even though
        // the item was handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the request code picks the branch: 1 is the picker, whose URI goes on to cropping, and
     * UCrop.REQUEST_CROP is the finished crop.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == pickRequestCode) {
            try {
                // Null data or a missing URI, for example when the picker returns nothing, falls
                // through to the toast instead of cropping.
                Uri originalUri = data != null ? data.getData() : null;
                if (originalUri != null) {
                    cropImage(originalUri);
                    return;
                }
                Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_LONG).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // result of the UCrop activity
            try {
                // Failures while decoding or showing the crop result are printed, not rethrown.
                handleCropResult(data);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Decodes the cropped image into the static profileBitmap and sends it to the calculation
     * fragment or to the dialog image, depending on skipCrop.
     */
    private void handleCropResult(Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        // UCrop.getOutput gives null when the result carries no output URI; the user then sees a
        // toast and nothing changes.
        if (resultUri == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            if (resultUri != null) {
                // Resolves the content URI to a file path before decoding; a path that cannot be
                // resolved raises URISyntaxException, which is caught below with its own message.
                profileBitmap = BitmapHelper.loadBitmap(ImageLoader.getPath(this, resultUri));
                // In the dialog branch, hasProfilePhoto is set only after the image view is
                // updated, so a later photo click offers Change/Remove.
                if (skipCrop) {
                    CalculationFragment.applyProfilePhoto();
                } else {
                    this.profileImage.setImageBitmap(profileBitmap);
                    hasProfilePhoto = true;
                }
            }
        } catch (URISyntaxException e) {
            Toast.makeText(this, "Error1: " + "Unable to select image", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e2) {
            Toast.makeText(this, "Error2: " + "Unable to select image", Toast.LENGTH_LONG).show();
            e2.printStackTrace();
        }
    }

    /**
     * Page 1 (list) shows the button. Page 0 and any other index, including the 5 used at startup,
     * hide it.
     */
    private void setFabState(int index) {
        switch (index) {
            case 0:
                this.fab.hide();
                return;
            case 1:
                this.fab.show();
                return;
            default:
                this.fab.hide();
                return;
        }
    }

    /**
     * Builds a dialog from a custom alert layout and fills it only for id 12333, the remove-photo
     * prompt. Any other id shows the layout unchanged with no button handlers.
     */
    private void showAlertDialog(int dialogId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Passes the activity's container view as the inflate root, so the result depends on
        // whether that id exists in the current layout.
        View subView = inflater.inflate(R.layout.happybirthdayremider_cdialog_alert_box, (ViewGroup) findViewById(R.id.CDAB_container));
        final TextView heading = subView.findViewById(R.id.tvalertbox_title);
        final TextView description = subView.findViewById(R.id.tvalertbox_message);
        final Button yes = subView.findViewById(R.id.btnalertbox_yes);
        final Button no = subView.findViewById(R.id.btnalertbox_no);
        // Gives both buttons the theme's selectable background so they show press feedback. Below
        // Honeycomb they keep the layout's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue fillInValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, fillInValue, true);
            yes.setClickable(true);
            no.setClickable(true);
            yes.setBackgroundResource(fillInValue.resourceId);
            no.setBackgroundResource(fillInValue.resourceId);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(subView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown before its text and listeners are set; the views are already
        // inflated, so filling them afterwards still takes effect.
        dialog.show();
        if (dialogId == 12333) {
            heading.setText(R.string.heading_remove_photo);
            description.setText(R.string.message_remove_photo);
            no.setText(R.string.no);
            yes.setText(R.string.yes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing clears the shared bitmap, puts the placeholder drawable back in the
                    // dialog image, and marks no photo as chosen, so the next save stores no user
                    // photo.
                    profileBitmap = null;
                    profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
                    hasProfilePhoto = false;
                    dialog.dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens a system picker for openable images; the result comes back to onActivityResult under
     * pickRequestCode.
     */
    private void pickImage() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            // From KitKat on, the picker is narrowed to JPEG and PNG; older versions accept any
            // image type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] mimeTypes = new String[]{"image/jpeg", "image/png"};
                pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            // A failure to launch, for example when no app handles ACTION_GET_CONTENT, is only
            // printed, and no result will arrive.
            startActivityForResult(pickIntent, pickRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo click in the save dialog: with a chosen photo it offers Change or Remove, and
     * otherwise it goes straight to the picker.
     */
    class ProfilePhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (hasProfilePhoto) {
                final CharSequence[] options = new CharSequence[]{"Change Photo", "Remove Photo"};
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReminderMainActivity.this);
                alertDialog.setTitle("Profile Photo!");
                alertDialog.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Options are matched by their label text, so the labels here must stay
                        // identical to those in the options array.
                        if (options[item].equals("Change Photo")) {
                            pickImage();
                            return;
                        }
                        if (options[item].equals("Remove Photo")) {
                            showAlertDialog(12333);
                        }
                    }
                });
                alertDialog.show();
                return;
            }
            // Without a chosen photo, the first click opens the picker directly, with no menu.
            pickImage();
        }
    }

    /**
     * Builds and shows the add-birthday dialog. It resets the shared photo and date state, then
     * wires the date fields, calendar button, save and cancel. Every listener closes over the
     * views inflated here, so each dialog has its own set.
     */
    private void showSaveDialog() {
        final View subView = LayoutInflater.from(this).inflate(R.layout.happybirthdayremider_dialogbox_savetolist, null);
        final TextView tvDayOrError = subView.findViewById(R.id.tvSDDayOrError);
        final EditText etDay = subView.findViewById(R.id.etSD_dd);
        final EditText etMonth = subView.findViewById(R.id.etSD_mm);

        final EditText etYear = subView.findViewById(R.id.etSD_yyyy);
        final LinearLayout llsd_calendar_btn = subView.findViewById(R.id.llSD_CalendarButton);
        final EditText etName = subView.findViewById(R.id.etds_name);
        final EditText etMobileNo = subView.findViewById(R.id.etds_mobileno);
        TextView tvDiscard = subView.findViewById(R.id.tvds_discard);
        // Rebinding the field sends later crop results and remove-photo actions to this dialog's
        // image, not to one from an earlier dialog.
        profileImage = subView.findViewById(R.id.imgds_profile);
        Button btnSave = subView.findViewById(R.id.btnds_save);
        tvDiscard.setText(R.string.cancel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue fillInValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, fillInValue, true);
            tvDiscard.setClickable(true);
            tvDiscard.setBackgroundResource(fillInValue.resourceId);
            // The same TypedValue is reused. On Lollipop and later the calendar button gets the
            // borderless selectable background; on older versions it gets the same background as
            // the cancel text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, fillInValue, true);
            }
            llsd_calendar_btn.setClickable(true);
            llsd_calendar_btn.setBackgroundResource(fillInValue.resourceId);
        }
        profileBitmap = null;
        // The placeholder drawable must be a BitmapDrawable for this cast to succeed.
        profileBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mnoimg)).getBitmap();
        profileImage.setImageBitmap(profileBitmap);

        // Also used in the save handler as "today" when computing age and days left.
        final CurrentDate currentDate = new CurrentDate();
        selectedDay = currentDate.getDay();
        selectedMonth = currentDate.getMonth();
        selectedYear = currentDate.getYear();
        tvDayOrError.setText("");
        tvDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
        etDay.setText("");
        etMonth.setText("");
        etYear.setText("");
        etDay.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(subView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Set after the dialog is shown, so a crop result that arrives while this dialog is open
        // goes to its image, not to the calculation page.
        skipCrop = false;
        this.profileImage.setOnClickListener(new ProfilePhotoClickListener());

        // Day field watcher. It clears the weekday line before each edit, moves focus to the month
        // once two digits are present, and after the edit pads or caps the day and recomputes the
        // weekday.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvDayOrError.setText("");
                tvDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves on any change that leaves two characters, including a programmatic
                // setText such as the "0" padding or the date picker.
                if (etDay.getText().toString().length() == 2) {
                    etMonth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single digit above 3 cannot start a two-digit day, so 4 becomes "04". A value
                // over 31 is capped, so 35 becomes "31". The setText calls run this watcher again,
                // but "04" and "31" cause no further change, so the loop ends.
                if (etDay.getText().toString().length() == 1) {
                    if (Integer.parseInt(etDay.getText().toString()) > 3) {
                        etDay.setText("0" + etDay.getText().toString());
                    }
                } else if (Integer.parseInt("0" + etDay.getText().toString()) > 31) {
                    etDay.setText("" + 31);
                }
                // The "0" prefix lets an empty field parse as 0 instead of throwing. Weekday text
                // appears only when day and month are positive, the year has at least four digits
                // (over 999) and DateValidator accepts the three strings; otherwise the line is
                // empty.
                tvDayOrError.setText((Integer.parseInt("0" + etDay.getText().toString()) <= 0 || Integer.parseInt("0" + etMonth.getText().toString()) <= 0 || Integer.parseInt("0" + etYear.getText().toString()) <= 999 || !new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) ? "" : new DayNameCalculator(Integer.parseInt("0" + etDay.getText().toString().trim()), Integer.parseInt("0" + etMonth.getText().toString().trim()), Integer.parseInt("0" + etYear.getText().toString().trim())).getDayName());
                tvDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        };
        etDay.addTextChangedListener(watcher);
        // Month watcher, built like the day watcher: focus moves to the year at two digits, then
        // the month is padded or capped and the weekday is recomputed.
        etMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvDayOrError.setText("");
                tvDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etMonth.getText().toString().length() == 2) {
                    etYear.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etMonth.getText().toString().length() == 1) {
                    // "1" is left alone because it may still become 10, 11 or 12. Any other single
                    // digit above 1, such as 5, becomes "05". A two-digit value such as 13 is
                    // capped to "12".
                    if (Integer.parseInt(etMonth.getText().toString()) > 1) {
                        etMonth.setText("0" + etMonth.getText().toString());
                    }
                } else if (Integer.parseInt("0" + etMonth.getText().toString()) > 12) {
                    etMonth.setText("" + 12);
                }
                tvDayOrError.setText((Integer.parseInt("0" + etDay.getText().toString()) <= 0 || Integer.parseInt("0" + etMonth.getText().toString()) <= 0 || Integer.parseInt("0" + etYear.getText().toString()) <= 999 || !new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) ? "" : new DayNameCalculator(Integer.parseInt("0" + etDay.getText().toString().trim()), Integer.parseInt("0" + etMonth.getText().toString().trim()), Integer.parseInt("0" + etYear.getText().toString().trim())).getDayName());
                tvDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        etYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvDayOrError.setText("");
                tvDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Four digits complete the year, so focus jumps to the name field.
                if (etYear.getText().toString().length() == 4) {
                    etName.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The year is not padded or capped; the weekday appears only once the year exceeds
                // 999 and the full date passes DateValidator.
                tvDayOrError.setText((Integer.parseInt("0" + etDay.getText().toString()) <= 0 || Integer.parseInt("0" + etMonth.getText().toString()) <= 0 || Integer.parseInt("0" + etYear.getText().toString()) <= 999 || !new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) ? "" : new DayNameCalculator(Integer.parseInt("0" + etDay.getText().toString().trim()), Integer.parseInt("0" + etMonth.getText().toString().trim()), Integer.parseInt("0" + etYear.getText().toString().trim())).getDayName());
                tvDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        // Only length is watched: at exactly 10 characters the soft keyboard is hidden.
        etMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etMobileNo.getText().toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(subView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens a DatePickerDialog preset to the typed date when it is valid, or else to the
        // stored fallback date.
        llsd_calendar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int y;
                int m;
                int d;
                // Uses the same validity test as the weekday line, so any date showing a weekday
                // is also the one the picker opens on.
                if (Integer.parseInt("0" + etDay.getText().toString()) <= 0 || Integer.parseInt("0" + etMonth.getText().toString()) <= 0 || Integer.parseInt("0" + etYear.getText().toString()) <= 999 || !new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) {
                    d = selectedDay;
                    // DatePickerDialog takes months 0-based, so the stored 1-based month is
                    // reduced by one here.
                    m = selectedMonth - 1;
                    y = selectedYear;
                } else {
                    d = Integer.parseInt("0" + etDay.getText().toString());
                    m = Integer.parseInt("0" + etMonth.getText().toString()) - 1;
                    y = Integer.parseInt("0" + etYear.getText().toString());
                }
                // The chosen date comes back through DateSetListener, which writes it into the
                // fields.
                new DatePickerDialog(ReminderMainActivity.this, new DateSetListener(), y, m, d).show();
            }

            // Stores the picked date as the new fallback and writes it into the three fields;
            // those setText calls fire the watchers, which recompute the weekday.
            class DateSetListener implements DatePickerDialog.OnDateSetListener {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // Two-digit padding keeps day and month at the length the watchers expect; day
                    // 5 of month 3 is written as "05" and "03".
                    DecimalFormat mFormat = new DecimalFormat("00");
                    selectedDay = day;
                    // The picker's 0-based month is converted back to the 1-based value kept in
                    // selectedMonth; March arrives as 2 and is stored as 3.
                    selectedMonth = month + 1;
                    selectedYear = year;
                    etDay.setText(mFormat.format(selectedDay));
                    etMonth.setText(mFormat.format(selectedMonth));
                    etYear.setText("" + selectedYear);
                    // Runs last, after the watchers' own focus moves triggered by the setText
                    // calls, so the name field ends up focused.
                    etName.requestFocus();
                }
            }
        });
        // Save runs three checks in order: the date must be valid, then the name must be
        // non-empty, and only then is the row written.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounds are equivalent to the watchers' (day and month at least 1, year at least
                // 1000) plus DateValidator. A failure shows the invalid-date message in red and
                // focuses the day field.
                if (Integer.parseInt("0" + etDay.getText().toString()) < 1 || Integer.parseInt("0" + etMonth.getText().toString()) < 1 || Integer.parseInt("0" + etYear.getText().toString()) < 1000 || !new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) {
                    tvDayOrError.setText(R.string.invalid_date);
                    tvDayOrError.setTextColor(getResources().getColor(R.color.colorRed));
                    etDay.requestFocus();
                } else if (etName.getText().toString().length() != 0) {
                    // The DAO is opened for this save and closed after the list update, whether or
                    // not the insert succeeded.
                    BirthdayDao birthdayDao = new BirthdayDao(ReminderMainActivity.this);
                    birthdayDao.open();

                    String message;
                    boolean saved = false;
                    // The photo bytes come from the dialog image, with hasProfilePhoto telling
                    // AppUtils whether a user photo was chosen. A return value above 0 counts as
                    // success.
                    if (birthdayDao.insertMember(etName.getText().toString().trim(), Integer.parseInt("0" + etDay.getText().toString().trim()), Integer.parseInt("0" + etMonth.getText().toString().trim()), Integer.parseInt("0" + etYear.getText().toString().trim()), "Birthday", etMobileNo.getText().toString().trim(), AppUtils.getImageBytes(ReminderMainActivity.this, profileImage, hasProfilePhoto)) > 0) {
                        // The dialog closes only on success; on failure it stays open with its
                        // input intact and a message is shown.
                        dialog.dismiss();
                        message = "Saved";
                        saved = true;
                    } else {
                        message = "Unable to save data";
                    }
                    AppUtils.showMessage(ReminderMainActivity.this, message, saved, false);

                    // After a save, the list fragment is updated from the last row of getAllMembers,
                    // not from the typed values. This relies on that query returning the new row
                    // last. Columns 2, 3 and 4 are day, month and year, as the setters show.
                    Cursor cursor = saved ? birthdayDao.getAllMembers() : null;
                    // Only non-null after a successful insert, so a failed save leaves the list
                    // untouched.
                    if (cursor != null) {
                        cursor.moveToLast();
                        BirthdayItem item = new BirthdayItem();
                        // Columns 0, 1, 5 and 7 are the id, name, category and image read here;
                        // column 6 is not read.
                        item.setMemberId(cursor.getInt(0));
                        item.setName(cursor.getString(1));
                        item.setDay(cursor.getInt(2));
                        item.setMonth(cursor.getInt(3));
                        item.setYear(cursor.getInt(4));
                        item.setCategory(cursor.getString(5));
                        item.setImage(cursor.getBlob(7));

                        // Arguments run today's year, month and day, then the birth year, month
                        // and day; the birth date is read from the stored row, not from the
                        // fields.
                        AgeCalculator ageCalculator = new AgeCalculator(currentDate.getYear(),
                                currentDate.getMonth(),
                                currentDate.getDay(),
                                cursor.getInt(4),
                                cursor.getInt(3),
                                cursor.getInt(2));
                        item.setAge(ageCalculator.getYears());
                        item.setNextBirthdayTime(ageCalculator.getDaysLeft());
                        // Passes the new row to the list fragment's static addReminder, so the
                        // list can show it without a reload.
                        ReminderListFragment.addReminder(item);
                        cursor.close();
                    }
                    // Also reached when the insert failed and no cursor was opened.
                    birthdayDao.close();
                } else {
                    // A valid date with an empty name leaves the dialog open and shows this
                    // message.
                    AppUtils.showMessage(ReminderMainActivity.this, "Enter name", false, false);
                }
            }
        });
        // Cancel only dismisses the dialog; the typed values and the shared photo and date state
        // are left as they are until the next showSaveDialog resets them.
        tvDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Whenever a view in the activity window has focus, any touch on that window hides the
        // soft keyboard first.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // The event is still dispatched normally, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }
}
