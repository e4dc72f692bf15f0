/*
 * Lists the quotes of one category and opens the pager when one is tapped, showing an interstitial
 * ad first if one has loaded. onCreate reads cat_id and cat_name, fills the ListView from the
 * "category_"+id string array and starts loading the ad. onItemClick stores selectedPosition.
 * showAdThenOpenPager then either shows the ad, whose onAdClosed callback calls openPager, or
 * calls openPager at once. openPager reads categoryId, categoryName and selectedPosition, so these
 * fields must be set before either path runs.
 */
package com.ixlador.birthdayvideomaker.happybirthdayquotes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixlador.birthdayvideomaker.AppConstants;
import com.ixlador.birthdayvideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BirthdayQuotesListAcitivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Set on each tap and read by openPager, which may run later, when the ad closes.
     */
    int selectedPosition;
    private ArrayList<String> categories;
    private String categoryId;
    private String categoryName;
    private InterstitialAd interstitialAd;
    private ListView listView;
    private Toolbar toolbar;

    private void loadInterstitialAd() {
        // A request is built only when both isLoading() and isLoaded() report false.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void showAdThenOpenPager() {
        // When isLoaded() passes, the pager opens later from the listener's onAdClosed() callback instead of here.
        // Otherwise it opens at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openPager();
        }
    }

    private void openPager() {
        Intent intent = new Intent(BirthdayQuotesListAcitivity.this, BirthdayQuetespagerActivity.class);
        intent.putExtra("cat_id", categoryId);
        // The pager activity reads only cat_id and selectedposition from this intent.
        intent.putExtra("cat_data", categoryName);
        intent.putExtra("selectedposition", selectedPosition);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.happybirthdayquetes_birthdayquoteactivity);
        Intent extras = getIntent();
        this.categoryId = extras.getStringExtra("cat_id");
        this.categoryName = extras.getStringExtra("cat_name");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarText.setText(categoryName);
        toolbarText.setTypeface(AppConstants.typeface);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        listView = (ListView) findViewById(R.id.listView_birthadayquty);
        // An unknown category id makes getIdentifier return 0, and getStringArray then throws.
        categories = new ArrayList<String>(Arrays.asList(getResources().getStringArray(getResources().getIdentifier("category_" + categoryId, "array", getPackageName()))));
        listView.setAdapter(new QuoteAdapter(this, categories));
        listView.setOnItemClickListener(this);
        //Interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // The listener is set before loading starts, so any ad that is shown leads into the pager
        // when it is closed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openPager();
            }
        });
        // Loading is started only here, so the ad requested in onCreate is the only one this
        // screen can show.
        loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long viewId) {
        selectedPosition = position;
        showAdThenOpenPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home returns early and never reaches super; the other menu items fall through to super
        // after acting.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.shareapp) {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, AppConstants.shareSubject);
                i.setType("image/jpg");
                // The authority must match a FileProvider declared in the manifest. getUriForFile
                // throws IllegalArgumentException for a file outside its configured paths, and the
                // catch below logs that.
                Uri bmpUri = FileProvider.getUriForFile(BirthdayQuotesListAcitivity.this, "com.ixlador.birthdayvideomaker.provider", new File(AppConstants.shareFile.getAbsolutePath()));
                i.putExtra(Intent.EXTRA_STREAM, bmpUri);
                i.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + " " + AppConstants.appLink);
                // A chooser lets the user pick the target app rather than using a default.
                startActivity(Intent.createChooser(i, "Image"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.moreapp) {
            Uri uri = Uri.parse(AppConstants.moreAppsLink);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app handles the link.
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.rateus) {
            Uri uri = Uri.parse(AppConstants.appLink);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
