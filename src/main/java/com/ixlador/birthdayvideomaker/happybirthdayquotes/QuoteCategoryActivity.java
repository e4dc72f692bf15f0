/*
 * Top-level quotes screen. It fills a ListView from the birhday_categories string array through
 * BirthdayCategoryAdapter and requests a banner ad. Its options menu handles share, more-apps and
 * rate the same way as BirthdayQuotesListAcitivity.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixlador.birthdayvideomaker.AppConstants;
import com.ixlador.birthdayvideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class QuoteCategoryActivity extends AppCompatActivity {

    private AdView adView;
    private ArrayList<String> categories;
    private ListView listView;
    private Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.happybirthdayquotes_birthdaylistactivity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The title is fixed here, unlike the list screen, which uses the category name from its
        // intent.
        toolbarText.setText("Birthday Quotes");
        toolbarText.setTypeface(AppConstants.typeface);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Assertions are normally not enabled on Android, so a missing action bar shows up as a
        // NullPointerException on the next line instead.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        listView = (ListView) findViewById(R.id.listCatName);
        categories = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.birhday_categories)));
        listView.setAdapter(new BirthdayCategoryAdapter(this, categories));

        adView = (AdView) findViewById(R.id.banner_AdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Unlike the list screen, home does not return here: it matches none of the later ids and
        // reaches super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.shareapp) {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, AppConstants.shareSubject);
                i.setType("image/jpg");
                // The authority must match a FileProvider declared in the manifest; a failure such
                // as a file outside its configured paths is caught and logged.
                Uri bmpUri = FileProvider.getUriForFile(QuoteCategoryActivity.this, "com.ixlador.birthdayvideomaker.provider", new File(AppConstants.shareFile.getAbsolutePath()));
                i.putExtra(Intent.EXTRA_STREAM, bmpUri);
                i.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + " " + AppConstants.appLink);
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
                // Reached when no installed app can open the link.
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
        // Every menu item, handled or not, ends with the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
