/*
 * Shows the wishes of one category as swipeable pages. onCreate reads the category id and a
 * starting index from the intent, loads the matching string array into wishes, and gives it to
 * QuotePagerAdapter. That adapter builds a QuoteFragment for each page, passing the text and the
 * index as arguments. onPageSelected and onClick both read wishes to keep the previous/next arrows
 * and the "n/total" indicator in step with the pager. Each visible fragment reports itself through
 * setCurrentFragment.
 */
package com.ixlador.birthdayvideomaker.happybirthdayquotes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixlador.birthdayvideomaker.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BirthdayQuetespagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Written by QuoteFragment when it becomes visible and resumed.
     */
    public QuoteFragment currentFragment;
    public PagerAdapter pagerAdapter;
    public int selectedPosition;
    SharedPreferences preferences;
    private AdView adView;
    private ViewPager viewPager;
    private ArrayList<String> wishes;
    private ImageView nextButton;
    private TextView pageIndicator;
    private ImageView previousButton;
    /**
     * Counts onPageSelected calls.
     */
    public int pageChangeCount = 0;

    public void setCurrentFragment(QuoteFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Hides previous on the first page and next on the last, so with a single wish both stay
     * hidden. INVISIBLE keeps the buttons' layout space.
     */
    @Override
    public void onPageSelected(int position) {
        // Reads the pager's current item rather than the position argument; the two checks per
        // arrow cover the first page, the last page and those between.
        if (viewPager.getCurrentItem() == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        }
        if (viewPager.getCurrentItem() > 0) {
            previousButton.setVisibility(View.VISIBLE);
        }
        if (viewPager.getCurrentItem() < wishes.size() - 1) {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (viewPager.getCurrentItem() == wishes.size() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        }
        pageIndicator.setText((viewPager.getCurrentItem() + 1) + "/" + wishes.size());
        pageChangeCount++;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_previous_wish) {
            // Guards against stepping past either end, since an arrow can be tapped before its
            // visibility is updated.
            if (viewPager.getCurrentItem() <= 0) {
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (v.getId() == R.id.button_next_wish) {
            if (viewPager.getCurrentItem() >= wishes.size() - 1) {
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.happybirthdayquetes_wishpageractivity);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.previousButton = (ImageView) findViewById(R.id.button_previous_wish);
        this.nextButton = (ImageView) findViewById(R.id.button_next_wish);
        this.pageIndicator = (TextView) findViewById(R.id.text_current_wish);
        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Intent intent = getIntent();
        // The extra is appended to a fixed prefix, so cat_id "3" selects the array resource
        // "category_3"; a missing extra gives "category_null".
        String categoryId = "category_" + intent.getStringExtra("cat_id");
        // -1 means no starting page was passed.
        selectedPosition = intent.getIntExtra("selectedposition", -1);
        // getIdentifier returns 0 for an unknown name, and getStringArray then throws
        // Resources.NotFoundException, ending onCreate.
        this.wishes = new ArrayList<String>(Arrays.asList(getResources().getStringArray(getResources().getIdentifier(categoryId, "array", getPackageName()))));
        // These lines set up page 0. The page-change listener is added before the jump below, so a
        // non-zero start goes through onPageSelected and corrects the arrows and the indicator.
        this.previousButton.setVisibility(View.INVISIBLE);
        pageIndicator.setText("1/" + wishes.size());
        this.pagerAdapter = new QuotePagerAdapter(getSupportFragmentManager(), wishes, this);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
        if (selectedPosition != -1) {
            try {
                viewPager.setCurrentItem(selectedPosition);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        adView = (AdView) findViewById(R.id.banner_AdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private class QuotePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> wishes;
        public BirthdayQuetespagerActivity hostActivity;

        public QuotePagerAdapter(FragmentManager supportFragmentManager, ArrayList<String> wishes, BirthdayQuetespagerActivity hostActivity) {
            super(supportFragmentManager);
            this.wishes = wishes;
            this.hostActivity = hostActivity;
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = new QuoteFragment();
            Bundle bundle = new Bundle();
            // Text and index travel as fragment arguments, so the fragment reads them in
            // onCreateView and they are kept when the fragment is recreated.
            bundle.putString("greetingText", wishes.get(pos));
            bundle.putInt("position", pos);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return wishes.size();
        }
    }
}
