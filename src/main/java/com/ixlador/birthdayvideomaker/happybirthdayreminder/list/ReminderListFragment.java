/*
 * Builds the birthday reminder list from the database, works out each member's age and days to the
 * next birthday, sorts by the saved sort type and shows the result in a RecyclerView, or an empty
 * layout when there are no rows. The views, context, list, adapter and preferences are static
 * fields set in onCreateView, so the static loadReminders and addReminder, which other screens
 * call, work only after onCreateView has run. The sort dialog saves a new sort type and reloads
 * the list.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.adapter.BirthdayItem;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.adapter.ReminderListAdapter;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.database.BirthdayDao;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.AgeCalculator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.CurrentDate;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.SortPreferences;

import java.util.ArrayList;
import java.util.Collections;

public class ReminderListFragment extends Fragment {
    public static RecyclerView recyclerView;
    private static ReminderListAdapter adapter;
    /**
     * One shared list: loadReminders clears and refills it, and addReminder appends to it.
     */
    private static ArrayList<BirthdayItem> reminders = new ArrayList<BirthdayItem>();
    private static LinearLayout emptyLayout;
    private static ProgressBar progressBar;

    private static Context context;
    private static SortPreferences sortPreferences;

    /**
     * Adds one item without reading the database, sorts again with the saved preference and
     * attaches a new adapter over the same shared list.
     */
    public static void addReminder(BirthdayItem obj) {
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        reminders.add(obj);

        // Sort type 1 is name, 2 age and 3 next birthday; any other value, including 0 for
        // Default, keeps the current order.
        if (sortPreferences.getSortType() == 1) {
            Collections.sort(reminders, BirthdayItem.byName);
        } else if (sortPreferences.getSortType() == 2) {
            Collections.sort(reminders, BirthdayItem.byAge);
        } else if (sortPreferences.getSortType() == 3) {
            Collections.sort(reminders, BirthdayItem.byNextBirthday);
        }
        // A new adapter replaces the old one instead of the old one being notified of the change.
        adapter = new ReminderListAdapter(context, reminders);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.happybirthdayremider_fragment_list, container, false);
        // Stored statically so the static load and add methods have a context.
        context = getContext();
        sortPreferences = new SortPreferences(getContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcvList);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llRecordReFind);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarList);
        Button btnReFindD = (Button) rootView.findViewById(R.id.btnReFindD);
        // Both start hidden; loadReminders decides which one shows.
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadReminders();
        btnReFindD.setOnClickListener(new ReloadClickListener());
        return rootView;
    }

    public static void loadReminders() {
        // One CurrentDate is shared by all rows, so every age is measured against the same day.
        CurrentDate currentDate = new CurrentDate();
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        BirthdayDao birthdayDao = new BirthdayDao(context);
        birthdayDao.open();
        // Cleared before the refill so that reloading never adds duplicates.
        reminders.clear();
        Cursor mCursor = birthdayDao.getAllMembers();
        while (mCursor.moveToNext()) {
            BirthdayItem item = new BirthdayItem();

            // Columns are read by position: 0 id, 1 name, 2 day, 3 month, 4 year, 5 category, 7 image.
            // Column 6 is not used here.
            item.setMemberId(mCursor.getInt(0));
            item.setName(mCursor.getString(1));
            item.setDay(mCursor.getInt(2));
            item.setMonth(mCursor.getInt(3));
            item.setYear(mCursor.getInt(4));
            item.setCategory(mCursor.getString(5));
            item.setImage(mCursor.getBlob(7));
            // The arguments run current year, month, day and then birth year, month, day, the
            // reverse of the cursor order of columns 2, 3 and 4.
            AgeCalculator ageCalculator = new AgeCalculator(currentDate.getYear(), currentDate.getMonth(), currentDate.getDay(), mCursor.getInt(4), mCursor.getInt(3), mCursor.getInt(2));

            // Whole years of age and days until the next birthday are stored on each item.
            item.setAge(ageCalculator.getYears());
            item.setNextBirthdayTime(ageCalculator.getDaysLeft());
            reminders.add(item);
        }
        mCursor.close();

        if (sortPreferences.getSortType() == 1) {
            Collections.sort(reminders, BirthdayItem.byName);
        } else if (sortPreferences.getSortType() == 2) {
            Collections.sort(reminders, BirthdayItem.byAge);
        } else if (sortPreferences.getSortType() == 3) {
            Collections.sort(reminders, BirthdayItem.byNextBirthday);
        }

        adapter = new ReminderListAdapter(context, reminders);
        // The DAO is closed only after the cursor is closed and the list is built.
        birthdayDao.close();

        // One or more reminders show the list; zero shows the empty layout with its reload button.
        if (reminders.size() >= 1) {
            //Change the view
            progressBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The layout manager and animator are created again on every reload.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

        } else {
            progressBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps this fragment through configuration changes; onCreateView
        // still runs again and refreshes the static view references.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort_by) {
            showSortDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the reload button in the empty layout by reading the database again.
     */
    class ReloadClickListener implements Button.OnClickListener {

        @Override
        public void onClick(View v) {
            loadReminders();
        }
    }

    private void showSortDialog() {
        View sortView = LayoutInflater.from(getContext()).inflate(R.layout.happybirthdayremider_cdialog_sortby, null);
        final RadioButton rbName = (RadioButton) sortView.findViewById(R.id.rbSB_name);
        final RadioButton rbAge = (RadioButton) sortView.findViewById(R.id.rbSB_age);
        final RadioButton rbUpcoming = (RadioButton) sortView.findViewById(R.id.rbSB_upcoming);
        final RadioButton rbDefault = (RadioButton) sortView.findViewById(R.id.rbSB_default);
        final RadioGroup rg = (RadioGroup) sortView.findViewById(R.id.rgSB_sortby);

        // Checks the button for the saved type; any value other than 1, 2 or 3 checks Default.
        if (sortPreferences.getSortType() == 1) {
            rbName.setChecked(true);
        } else if (sortPreferences.getSortType() == 2) {
            rbAge.setChecked(true);
        } else if (sortPreferences.getSortType() == 3) {
            rbUpcoming.setChecked(true);
        } else {
            rbDefault.setChecked(true);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(sortView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The listener is attached after the saved option is checked, so that preselection does
        // not fire it.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // The choice is matched by the checked button's visible label, so the labels must
                // read exactly "Default", "Name", "Age" or "Upcoming"; any other text matches no
                // case and leaves the sort type unchanged, though the list still reloads.
                RadioButton rb = (RadioButton) sortView.findViewById(rg.getCheckedRadioButtonId());
                switch (rb.getText().toString()) {
                    case "Default":
                        sortPreferences.setSortType(0);
                        break;
                    case "Name":
                        sortPreferences.setSortType(1);
                        break;
                    case "Age":
                        sortPreferences.setSortType(2);
                        break;
                    case "Upcoming":
                        sortPreferences.setSortType(3);
                        break;
                }
                // Reloading applies the new sort type before the dialog closes.
                loadReminders();
                dialog.dismiss();
            }
        });

    }
}
