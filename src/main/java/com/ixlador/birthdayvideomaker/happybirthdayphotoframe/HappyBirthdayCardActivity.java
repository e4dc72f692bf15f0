/*
 * Builds a birthday card on a square frame: a background image chosen from a horizontal frame
 * list, with text captions and stickers laid over it as separate views that share one
 * TextTouchListener. Tool buttons in onClick decide which panel shows (caption field, sticker
 * sheet, frame list, or the color bar and font list). selectedText and selectedImage track the
 * item that color and font changes apply to; the OnTextActionListener callbacks update them and
 * swap the toolbar for a delete icon while an item is held. Done starts SaveTask, which draws
 * mainFrameLayout to a PNG on external storage, stores its path in AppConstants.videoUrl, then
 * shows a loaded interstitial whose close opens the preview, or opens the preview directly.
 */
package com.ixlador.birthdayvideomaker.happybirthdayphotoframe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixlador.birthdayvideomaker.AppConstants;
import com.ixlador.birthdayvideomaker.ColorPickerSeekBar;
import com.ixlador.birthdayvideomaker.OnTextActionListener;
import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.StartActivity;
import com.ixlador.birthdayvideomaker.helpers.RecyclerItemClickHelper;
import com.ixlador.birthdayvideomaker.helpers.TextTouchListener;
import com.ixlador.birthdayvideomaker.videomaker.utils.ActivityUtils;
import com.ixlador.birthdayvideomaker.videomaker.utils.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class HappyBirthdayCardActivity extends AppCompatActivity implements View.OnClickListener, OnTextActionListener {
    Animation scaleAnimation;
    /**
     * Background images indexed by frame list position: onCreate uses index 0, and a frame click
     * uses the clicked position as the index, so position 3 decodes card4.
     */
    int[] cardImages = {R.mipmap.card1, R.mipmap.card2, R.mipmap.card3, R.mipmap.card4, R.mipmap.card5, R.mipmap.card6, R.mipmap.card7, R.mipmap.card8, R.mipmap.card9, R.mipmap.card10, R.mipmap.card11, R.mipmap.card12, R.mipmap.card13, R.mipmap.card14, R.mipmap.card15, R.mipmap.card16, R.mipmap.card17, R.mipmap.card18, R.mipmap.card19};
    private ImageView frameButton, textEditButton, stickerEditButton, removeIcon;
    private EditText captionEditText;
    private Toolbar toolbar;
    private FrameLayout mainLayout;
    private RecyclerView fontsRecycler, stickersRecycler, frameRecycler;
    private FontAdapter fontAdapter;
    private FrameAdapter frameAdapter;
    private TextTouchListener textTouchListener;
    private LinearLayout bottomSheet;
    private StickerAdapter stickerAdapter;
    private ColorPickerSeekBar colorPickerSeekBar;

    /**
     * On the keyboard's Done action, non-blank text becomes a new caption view and the field is
     * hidden and cleared; blank text leaves the field open and shows a toast. Returning true
     * consumes Done, and any other action returns false so the default handling still runs.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @SuppressLint({"WrongConstant"})
        @Override
        public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                // The trim makes input of only spaces count as empty.
                if (v.getText().toString() != null && v.getText().toString().trim().length() > 0) {
                    closeInput(v);
                    addTextView(v.getText().toString());
                    captionEditText.setVisibility(View.GONE);
                    // Clearing here means the next time the field opens it starts empty.
                    captionEditText.setText("");
                } else {
                    closeInput(v);

                    Toast.makeText(HappyBirthdayCardActivity.this, R.string.please_add_some_text, Toast.LENGTH_SHORT).show();

                }

                return true;


            }
            return false;
        }

    };


    /**
     * oneGridLayout carries the card background, inflateLayout hosts the inflated frame layout,
     * and mainFrameLayout is the square view that is captured on save.
     */
    private FrameLayout oneGridLayout, inflateLayout, mainFrameLayout;
    private InterstitialAd interstitialAd;
    private Context context;
    private Resources resources;
    private Display display;
    private int screenWidth;
    /**
     * cardBitmap is the current background; drawingBitmap is the latest capture and previousBitmap
     * the one before it, which saveLayoutAsImage recycles.
     */
    private Bitmap cardBitmap = null, previousBitmap = null, drawingBitmap = null;
    /**
     * Targets for color and font changes; adding or holding an item sets one of these and clears
     * the other.
     */
    ImageView selectedImage;
    TextView selectedText;
    @SuppressLint({"WrongConstant"})
    private void addTextView(String text) {
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER;
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.BLUE);
        textView.setTextSize(40);
        textView.setOnTouchListener(textTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            @Override
            public void onClick(View view) {
                selectedText = (TextView) view;
                colorPickerSeekBar.setVisibility(View.VISIBLE);
                fontsRecycler.setVisibility(View.VISIBLE);
                deselectEditTabs();
                textEditButton.setSelected(true);
            }
        });
        // The new caption must be selected before setSelectedTypeface runs, or the default font
        // would go to the previous selection or to nothing.
        selectedText = textView;
        selectedImage=null;
        // The first entry of ResourceUtils.fontFiles, read from assets/fonts, is the default font
        // of each new caption.
        setSelectedTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + ResourceUtils.fontFiles[0]));
        mainLayout.addView(textView, layoutparams);

        fontsRecycler.setVisibility(View.VISIBLE);

    }

    @SuppressLint({"WrongConstant"})
    private void addStickerView(int id) {
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(200, 200);
        layoutparams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(id);
        imageView.setOnTouchListener(textTouchListener);
        selectedImage=imageView;
        selectedText=null;
        mainLayout.addView(imageView, layoutparams);
        fontsRecycler.setVisibility(View.GONE);
        deselectEditTabs();
    }


    /**
     * The color bar only recolors selectedText; with a sticker selected or nothing selected, color
     * changes are ignored.
     */
    private void setListeners() {
        captionEditText.setOnEditorActionListener(editorActionListener);

        colorPickerSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int color, boolean fromUser) {
                if (selectedText != null) {
                    selectedText.setTextColor(color);

                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }
        });
        textEditButton.setOnClickListener(this);
        stickerEditButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        // The navigation button goes through onClick, where it only hides the sticker sheet.
        findViewById(R.id.ivbtnNavigation).setOnClickListener(this);

    }

    /**
     * The frame layout is inflated with mainFrameLayout supplying layout params but not attached,
     * then added to inflateLayout by hand. oneGridLayout is found inside it, so this must run
     * before setCardBackground is first called.
     */
    private void initViews() {
        frameRecycler = (RecyclerView) findViewById(R.id.rvFrame);

        this.inflateLayout = (FrameLayout) findViewById(R.id.Inflatelayout);
        this.mainFrameLayout = (FrameLayout) findViewById(R.id.mainframelayout);
        View inflatedLayout = getLayoutInflater().inflate(R.layout.happybirthdayphoto_frameinflate_for1grid, this.mainFrameLayout, false);

        inflateLayout.addView(inflatedLayout);
        this.oneGridLayout = (FrameLayout) inflatedLayout.findViewById(R.id.one_framelayout2);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Zero insets remove the toolbar's start and end padding around the custom title view.
        toolbar.setContentInsetsAbsolute(0, 0);
        colorPickerSeekBar = (ColorPickerSeekBar) findViewById(R.id.csbColorPicker);
        stickersRecycler = (RecyclerView) findViewById(R.id.rvStickers);
        fontsRecycler = (RecyclerView) findViewById(R.id.rvFonts);
        captionEditText = (EditText) findViewById(R.id.ectCaption);
        mainLayout = (FrameLayout) findViewById(R.id.flMainLayout);
        removeIcon = (ImageView) findViewById(R.id.ivRemoveView);
        bottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        textEditButton = (ImageView) findViewById(R.id.imgEditText);
        stickerEditButton = (ImageView) findViewById(R.id.imgEditSticker);
        frameButton = (ImageView) findViewById(R.id.imgFrame);

    }

    /**
     * Focus is requested first and the soft keyboard 100 ms later, after the field made visible in
     * the same click has had time to take focus.
     */
    private void showKeyboard() {

        captionEditText.requestFocus();
        captionEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(HappyBirthdayCardActivity.this.captionEditText, 0);
            }
        }, 100);
    }

    @SuppressLint({"WrongConstant"})
    private void setupToolbar() {
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText("Birthday Card Maker");
        titleTextView.setTypeface(AppConstants.typeface);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        textTouchListener = new TextTouchListener(this);
        fontAdapter = new FontAdapter(this);
        toolbar.bringToFront();
        ResourceUtils.load();
        stickerAdapter = new StickerAdapter(this, ResourceUtils.stickers);
        setupStickerList();
        // The color bar and font list stay hidden, keeping their space, until a caption is added
        // or tapped.
        colorPickerSeekBar.setVisibility(View.INVISIBLE);
        fontsRecycler.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the highlight on all three tool buttons; callers then highlight the one that applies.
     */
    private void deselectEditTabs() {
        textEditButton.setSelected(false);
        stickerEditButton.setSelected(false);
        frameButton.setSelected(false);
    }

    private void setupFontList() {
        fontsRecycler.setHasFixedSize(true);
        fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontsRecycler.setItemAnimator(new DefaultItemAnimator());
        fontsRecycler.setAdapter(fontAdapter);
    }

    private void setupStickerList() {
        this.stickersRecycler.setHasFixedSize(true);
        // Stickers are shown four per row.
        this.stickersRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        this.stickersRecycler.setItemAnimator(new DefaultItemAnimator());
        this.stickersRecycler.setAdapter(this.stickerAdapter);
    }

    private void setupFrameList() {
        this.frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.frameAdapter = new FrameAdapter(this);
        this.frameRecycler.setAdapter(this.frameAdapter);
        // Selecting a frame replaces the card background with the chosen image
        RecyclerItemClickHelper.attachTo(this.frameRecycler).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // The position is used directly as an index into cardImages, which has 19 entries,
                // so the frame list must offer no more positions than that.
                frameAdapter.setSelectedPosition(position);
                cardBitmap = BitmapFactory.decodeResource(resources, cardImages[position]);
                setCardBackground(new BitmapDrawable(resources, cardBitmap));
            }

        });
    }

    private void loadInterstitialAd() {
        // A new request is made only when no ad is loading or loaded, so repeated calls do not
        // stack requests.
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * When no ad is ready the preview opens at once; otherwise the ad shows and the listener's
     * onAdClosed opens the preview, so either path opens it once.
     */
    private void showAdOrPreview() {
        if (this.interstitialAd == null || !this.interstitialAd.isLoaded()) {
            openPreview();
            return;
        }
        this.interstitialAd.show();
    }

    /**
     * The preview receives AppConstants.videoUrl, which SaveTask sets to the PNG path just
     * written, under the key "videourl".
     */
    private void openPreview() {
        Intent intent = new Intent(HappyBirthdayCardActivity.this, HappyBirthdayPreviewActivity.class);
        intent.putExtra("videourl", AppConstants.videoUrl);
        intent.putExtra("isfrommain", true);
        startActivity(intent);
    }


    /**
     * Renders the layout through its drawing cache and writes it as PNG. PNG is lossless, so the
     * quality of 100 has no effect. Runs on the UI thread, as it touches the view. Returns null
     * when the file could not be written.
     */
    public Bitmap saveLayoutAsImage(FrameLayout mainLayout, String path) {
        // The drawing cache renders the whole layout, captions and stickers included, into one
        // bitmap of the view's size.
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.buildDrawingCache();
        // The last capture is kept so it can be recycled once replaced
        previousBitmap = drawingBitmap;
        drawingBitmap = mainLayout.getDrawingCache();
        boolean written = false;

        try {
            // Creates the app folder on external storage if absent; the path passed in lies in
            // this folder, so without it the file could not be opened.
            new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.appFolder + File.separator).mkdirs();
            // try-with-resources closes the stream whether compress succeeds or throws.
            try (OutputStream fOut = new FileOutputStream(path)) {
                written = drawingBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
        } catch (Exception e) {
            // Any failure, such as storage that cannot be written or a null cache bitmap making
            // compress throw, leaves written false.
            written = false;
        } finally {
            // Runs on success and on failure, so the cache is never left enabled and built.
            mainLayout.destroyDrawingCache();
        }
        // The earlier capture is recycled only if it is a different object and not yet recycled,
        // so the bitmap about to be returned is not recycled.
        if (previousBitmap != null && previousBitmap != drawingBitmap && !previousBitmap.isRecycled()) {
            previousBitmap.recycle();
            previousBitmap = null;
        }
        System.gc();


        // A null result tells SaveTask that nothing was written.
        return written ? drawingBitmap : null;

    }

    @SuppressLint({"WrongConstant"})
    public void selectCardImage(int resource) {

        bottomSheet.setVisibility(View.GONE);
        addStickerView(resource);

    }

    /**
     * With no caption selected the typeface is ignored.
     */
    public void setSelectedTypeface(Typeface typeface) {
        if (selectedText != null) {
            selectedText.setTypeface(typeface);
        }
    }

    void setCardBackground(Drawable drawable) {
        this.oneGridLayout.setBackgroundDrawable(drawable);
    }

    @Override
    public void toggleDeleteIcon(boolean show) {

        if (show) {

            removeIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            removeIcon.setImageResource(R.drawable.delete_open);
        } else {
            removeIcon.setBackgroundColor(Color.TRANSPARENT);
            removeIcon.setImageResource(R.drawable.delete_close1);
        }

    }

    @SuppressLint({"WrongConstant"})
    public void closeInput(final View view) {
        colorPickerSeekBar.setVisibility(View.VISIBLE);
        fontsRecycler.setVisibility(View.VISIBLE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
            }
        }, 100);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        // With the caption field or sticker sheet open, back closes it and stays on the card.
        // Otherwise back returns to StartActivity with CLEAR_TOP and finishes this screen.
        if (captionEditText.getVisibility() == View.VISIBLE || captionEditText.hasFocus() || bottomSheet.getVisibility() == View.VISIBLE) {
            captionEditText.setVisibility(View.GONE);
            ActivityUtils.prepare(this);

            bottomSheet.setVisibility(View.GONE);
            deselectEditTabs();
            // The frame list is shown again, leaving the screen with the frame picker open.
            this.frameRecycler.setVisibility(View.VISIBLE);
            return;
        }
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        // CLEAR_TOP returns to an existing StartActivity in the task, removing the activities
        // above it, rather than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        // Routes the tool buttons. The text button toggles the caption field and ends with the
        // text tab highlighted either way; the sticker button toggles the sheet and leaves no tab
        // highlighted; the frame button toggles the frame list and highlights its tab only when
        // opening it; navigation only hides the sheet.
        int id = view.getId();
        ActivityUtils.prepare(this);
        if (id != R.id.imgEditText) {
            if (id == R.id.imgEditSticker) {
                colorPickerSeekBar.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.GONE);
                captionEditText.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                ActivityUtils.prepare(this);
                deselectEditTabs();
                this.frameRecycler.setVisibility(View.GONE);
                // A second tap on the sticker button closes the sheet it opened.
                if (bottomSheet.getVisibility() == View.VISIBLE) {

                    bottomSheet.setVisibility(View.GONE);
                    return;
                }
                bottomSheet.setVisibility(View.VISIBLE);
            } else if (id == R.id.imgFrame) {



                bottomSheet.setVisibility(View.GONE);
                colorPickerSeekBar.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.GONE);
                captionEditText.setVisibility(View.GONE);
                // The frame list is only set to VISIBLE or GONE in this class, so GONE alone marks
                // it closed.
                if (frameRecycler.getVisibility() == View.GONE) {


                    deselectEditTabs();
                    frameButton.setSelected(true);
                    frameRecycler.setVisibility(View.VISIBLE);
                } else {

                    deselectEditTabs();
                    frameRecycler.setVisibility(View.GONE);
                }
            } else if (id == R.id.ivbtnNavigation) {
                bottomSheet.setVisibility(View.GONE);
            }
            return;
        } else if (captionEditText.getVisibility() == View.VISIBLE) {
            captionEditText.setVisibility(View.GONE);

        } else {
            frameRecycler.setVisibility(View.GONE);
            this.frameRecycler.setVisibility(View.GONE);
            bottomSheet.setVisibility(View.GONE);
            colorPickerSeekBar.setVisibility(View.GONE);
            fontsRecycler.setVisibility(View.GONE);
            captionEditText.setVisibility(View.VISIBLE);
            showKeyboard();
        }
        // Reached from both caption branches, so the text tab ends up highlighted whether the
        // field was opened or closed.
        deselectEditTabs();
        this.textEditButton.setSelected(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.happybirthdaycard_cardactivity);
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        context = this;
        resources = context.getResources();
        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        initViews();
        // The params are cast to RelativeLayout's, so mainFrameLayout's parent must be a
        // RelativeLayout. Width and height both become the screen width, making the saved card
        // square, for example 1080 by 1080 on a 1080-pixel-wide screen.
        RelativeLayout.LayoutParams relativeparams = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
        relativeparams.width = screenWidth;
        relativeparams.height = screenWidth;
        mainFrameLayout.setLayoutParams(relativeparams);
        setupToolbar();
        setListeners();
        // card1 is the background until another frame is chosen.
        cardBitmap = BitmapFactory.decodeResource(resources, cardImages[0]);
        setCardBackground(new BitmapDrawable(resources, cardBitmap));
        setupFontList();
        setupFrameList();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // Closing the ad is what opens the preview once an ad has been shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openPreview();
            }
        });
        // The ad is requested at creation so it can be ready by the time Done is pressed.
        loadInterstitialAd();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no return after handling home, so the item also falls through to the base
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.Done) {
            // Each Done press saves a new card file.
            new SaveTask().execute(new String[]{AppConstants.defaultFileName});
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onRemoveHold(View view) {
        if (view instanceof TextView) {
            colorPickerSeekBar.setVisibility(View.VISIBLE);
            fontsRecycler.setVisibility(View.VISIBLE);
        }
        else{
            colorPickerSeekBar.setVisibility(View.INVISIBLE);
            fontsRecycler.setVisibility(View.INVISIBLE);
        }
        this.toolbar.setVisibility(View.VISIBLE);
        this.removeIcon.setVisibility(View.GONE);
    }

    @Override
    public void onTextFocusChanged(View view) {
        // A caption that gains focus becomes selectedText and is made focusable in touch mode; a
        // sticker leaves the selection as it is.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            selectedText = textView;
            textView.setFocusableInTouchMode(true);
        } else if (view instanceof ImageView) {

        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onTextHoldAndMove(View view) {
        if (view instanceof TextView) {
            selectedText = (TextView) view;
            selectedImage=null;

        } else if (view instanceof ImageView) {
            selectedImage = (ImageView) view;
            selectedText=null;
        }
        this.toolbar.setVisibility(View.INVISIBLE);
        this.removeIcon.setVisibility(View.VISIBLE);
        this.colorPickerSeekBar.setVisibility(View.INVISIBLE);
        fontsRecycler.setVisibility(View.INVISIBLE);
        removeIcon.bringToFront();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onTextRemoved(View view) {
        // Captions and stickers are removed the same way; once the card has no items left, the
        // color bar and font list are hidden.
        if (view instanceof TextView) {
            mainLayout.removeView(view);
        } else if (view instanceof ImageView) {
            mainLayout.removeView(view);
        }
        if (mainLayout != null && mainLayout.getChildCount() == 0) {
            colorPickerSeekBar.setVisibility(View.INVISIBLE);
            fontsRecycler.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * onPreExecute shows a dialog that cannot be cancelled. doInBackground has the card captured
     * and written. onPostExecute dismisses the dialog and moves on to the ad or the preview.
     */
    private class SaveTask extends AsyncTask<String, Void, String> {
        /**
         * Shown from onPreExecute to onSaveFinished; it cannot be cancelled, so the user waits for
         * the save.
         */
        ProgressDialog progressDialog;
        File imageFile;




        /**
         * Runs on the worker thread. A random UUID gives each save a new .png file name, so
         * earlier cards are never overwritten.
         */
        protected String saveCardImage(String... params) {
            final String fileName = UUID.randomUUID().toString() + ".png";

            // The card is drawn and written on the UI thread while this thread waits for it. A
            // card that was not written is not announced or previewed.
            FutureTask<Bitmap> drawAndWrite = new FutureTask<>(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return saveLayoutAsImage(mainFrameLayout, Environment.getExternalStorageDirectory() + "/" + AppConstants.appFolder + "/" + fileName);
                }
            });
            // The capture is posted to the UI thread and get blocks this worker until it has run;
            // an exception inside it arrives as an exception from get and also yields null.
            runOnUiThread(drawAndWrite);
            try {
                if (drawAndWrite.get() == null) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

            // Rebuilt from the same folder and name as the path the capture wrote to.
            imageFile = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.appFolder + "/" + fileName);

                // The media scan makes the new PNG visible to gallery apps; nothing is done when
                // it completes.
                MediaScannerConnection.scanFile(HappyBirthdayCardActivity.this.context, new String[]{imageFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

            // Set to the exact path just written, because openPreview passes this value on.
            // onSaveFinished receives it, or null when the card was not written.
            AppConstants.videoUrl = Environment.getExternalStorageDirectory() + "/" + AppConstants.appFolder + "/" + fileName;
            return AppConstants.videoUrl;
        }

        /**
         * Runs on the UI thread; the dialog is dismissed first, then either a failure toast shows
         * or the ad or preview opens.
         */
        protected void onSaveFinished(String path) {
            this.progressDialog.dismiss();
            if (path == null) {
                Toast.makeText(HappyBirthdayCardActivity.this, R.string.card_not_saved, Toast.LENGTH_SHORT).show();
                return;
            }
            HappyBirthdayCardActivity.this.showAdOrPreview();
        }

        @Override
        protected String doInBackground(String... params) {
            return saveCardImage(params);
        }

        @Override
        protected void onPostExecute(String path) {
            onSaveFinished(path);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built on the UI thread before the worker starts.
            this.progressDialog = new ProgressDialog(HappyBirthdayCardActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.show();
        }
    }
}
