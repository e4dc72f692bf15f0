/*
 * Lets the user enter a start date, prefilled with today, and an end date, either by typing or
 * through a date picker, and shows each date's weekday as it becomes valid. Pressing Calculate
 * fills an age grid from AgeCalculator. Six TextWatchers pad or clamp each day and month field,
 * move focus forward, and blank the results on every edit. When the start date is today, Calculate
 * also lists seven yearly birthdays for the end date and opens a dialog that saves that date with
 * a name, phone number and photo through BirthdayDao, then hands the new row to
 * ReminderListFragment. Input fields, stored dates and picker state live in static fields so the
 * static DatePickerFragment and applyProfilePhoto can reach them, which means onCreateView must
 * run before any listener or either of those is used.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.list;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.activity.ReminderMainActivity;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.database.BirthdayDao;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.adapter.BirthdayItem;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.AgeCalculator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.AppUtils;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.CurrentDate;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.DateValidator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.DayNameCalculator;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.util.MonthName;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;

/**
 * Every view lookup and listener hookup happens in onCreateView. The watchers, listeners and
 * helper methods below all dereference those fields, so they only work after that method has run.
 */
public class CalculationFragment extends Fragment {

    /**
     * Request code handed to startActivityForResult. Because openImagePicker launches through
     * getActivity(), the picked image comes back to the hosting activity's onActivityResult with
     * this code, not to this fragment.
     */
    int pickImageRequestCode = 1;

    /**
     * Watches the start day field: blanks the results before each edit, moves focus to the month
     * field once two digits are present, then pads or clamps the value and refreshes the start
     * weekday.
     */
    private class StartDayWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit makes the shown weekday and figures stale, so both are blanked before the
            // text changes, even when the edit ends in a valid date. afterTextChanged restores the
            // weekday if the date turns out valid.
            startDateResult.setText("");
            startDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            resetResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Focus moves as soon as the second character lands, including when afterTextChanged
            // pads "4" to "04", because that setText re-enters this watcher with a length of 2.
            if (startDayInput.getText().toString().length() == 2) {
                startMonthInput.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A single digit above 3 cannot start a valid day, so it is padded at once. Typing "4"
            // becomes "04", while "1" to "3" stay as they are so "10" to "31" can still be typed.
            // The padded text re-enters the watcher, where length 2 and a value of 4 make no
            // further change.
            if (startDayInput.getText().toString().length() == 1) {
                if (Integer.parseInt(startDayInput.getText().toString()) > 3) {
                    startDayInput.setText("0" + startDayInput.getText().toString());
                }
            } else {
                // This branch covers an empty field and two characters. The "0" prefix makes an
                // empty field parse as 0 instead of making parseInt throw. A value such as "45" is
                // clamped to "31", and that setText re-enters the watcher once more with a value
                // that passes.
                if (Integer.parseInt("0" + startDayInput.getText().toString()) > 31) {
                    startDayInput.setText("31");
                }
            }
            // Runs after any padding or clamping, so the weekday is computed from the normalised
            // text.
            updateStartDateResult();
        }
    }

    /**
     * Same pattern as the start day watcher but for months, with focus moving on to the start year
     * field.
     */
    private class StartMonthWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            startDateResult.setText("");
            startDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            resetResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Two characters move focus to the start year, which also happens when the padding
            // below rewrites "5" as "05".
            if (startMonthInput.getText().toString().length() == 2) {
                startYearInput.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only "0" and "1" can begin a two-digit month, so any other single digit is padded:
            // "7" becomes "07", and "1" is left alone so "10" to "12" can follow.
            if (startMonthInput.getText().toString().length() == 1) {
                if (Integer.parseInt(startMonthInput.getText().toString()) > 1) {
                    startMonthInput.setText("0" + startMonthInput.getText().toString());
                }
            } else {
                // Covers empty and two-character text. Values above 12, such as "19", are clamped
                // to "12". An empty field parses as 0 through the "0" prefix and is left
                // unchanged.
                if (Integer.parseInt("0" + startMonthInput.getText().toString()) > 12) {
                    startMonthInput.setText("12");
                }
            }
            updateStartDateResult();
        }
    }

    /**
     * The start year gets no padding or clamping. Four characters move focus to the end day field,
     * and every change refreshes the start weekday.
     */
    private class StartYearWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            startDateResult.setText("");
            startDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            resetResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (startYearInput.getText().toString().length() == 4) {
                endDayInput.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateStartDateResult();
        }
    }

    /**
     * End-date twin of the start day watcher, with the same padding and clamping rules. It
     * refreshes only the end weekday, which never changes the age/difference heading.
     */
    private class EndDayWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            endDateResult.setText("");
            endDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            resetResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (endDayInput.getText().toString().length() == 2) {
                endMonthInput.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as the start day: a lone digit above 3 is padded, so "9" becomes "09" and
            // focus then hops to the end month.
            if (endDayInput.getText().toString().length() == 1) {
                if (Integer.parseInt(endDayInput.getText().toString()) > 3) {
                    endDayInput.setText("0" + endDayInput.getText().toString());
                }
            } else {
                // "0" prefix keeps an empty field at 0. Two digits above 31 are clamped to "31".
                if (Integer.parseInt("0" + endDayInput.getText().toString()) > 31) {
                    endDayInput.setText("31");
                }
            }
            updateEndDateResult();
        }
    }

    /**
     * End-date twin of the start month watcher. A full two-digit month sends focus to the end
     * year.
     */
    private class EndMonthWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            endDateResult.setText("");
            endDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            resetResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (endMonthInput.getText().toString().length() == 2) {
                endYearInput.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone digit above 1 is padded, e.g. "3" becomes "03". "0" and "1" wait for a second
            // digit.
            if (endMonthInput.getText().toString().length() == 1) {
                if (Integer.parseInt(endMonthInput.getText().toString()) > 1) {
                    endMonthInput.setText("0" + endMonthInput.getText().toString());
                }
            } else {
                // Two digits above 12 are clamped to "12". Empty text parses to 0 and is left
                // alone.
                if (Integer.parseInt("0" + endMonthInput.getText().toString()) > 12) {
                    endMonthInput.setText("12");
                }
            }
            updateEndDateResult();
        }
    }

    /**
     * Static, so these references are shared by every instance and readable from the static
     * DatePickerFragment. Each onCreateView call overwrites them with the newest view's fields.
     */
    private static EditText startDayInput, startYearInput, endDayInput, endYearInput, startMonthInput, endMonthInput;

    /**
     * Opens the shared DatePickerFragment for the start date. The picker is seeded from the typed
     * date when it is a complete valid date, otherwise from the last stored start date.
     */
    private class StartDatePickerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int initialDay, initialMonth, initialYear;
            // The same four-part test used throughout: day and month above 0, a year of at least
            // four digits (above 999), and DateValidator accepting the three strings. The "0"
            // prefix makes empty fields fail the test instead of throwing.
            if (Integer.parseInt("0" + startDayInput.getText().toString()) > 0 &&
                    Integer.parseInt("0" + startMonthInput.getText().toString()) > 0 &&
                    Integer.parseInt("0" + startYearInput.getText().toString()) > 999 &&
                    new DateValidator(startDayInput.getText().toString(), startMonthInput.getText().toString(), startYearInput.getText().toString()).isValid()) {
                initialDay = Integer.parseInt("0" + startDayInput.getText().toString());
                initialMonth = Integer.parseInt("0" + startMonthInput.getText().toString());
                initialYear = Integer.parseInt("0" + startYearInput.getText().toString());
            } else {
                // Fallback to the stored start date, which onCreateView, a successful Calculate,
                // Reset or an earlier pick sets.
                initialDay = startDay;
                initialMonth = startMonth;
                initialYear = currentStartYear;
            }
            // DatePickerFragment is created with no arguments, so the target (1 for start, 2 for
            // end) and the one-based initial date reach it only through these static fields. They
            // must be set before show().
            pickerTarget = 1;
            pickerDay = initialDay;
            pickerMonth = initialMonth;
            pickerYear = initialYear;
            DialogFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.show(getFragmentManager(), "DatePicker");

        }
    }

    /**
     * Mirror of the start picker listener for the end date. It seeds from the typed end date or
     * from the stored end date.
     */
    private class EndDatePickerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int initialDay, initialMonth, initialYear;
            if (Integer.parseInt("0" + endDayInput.getText().toString()) > 0 &&
                    Integer.parseInt("0" + endMonthInput.getText().toString()) > 0 &&
                    Integer.parseInt("0" + endYearInput.getText().toString()) > 999 &&
                    new DateValidator(endDayInput.getText().toString(), endMonthInput.getText().toString(), endYearInput.getText().toString()).isValid()) {
                initialDay = Integer.parseInt("0" + endDayInput.getText().toString());
                initialMonth = Integer.parseInt("0" + endMonthInput.getText().toString());
                initialYear = Integer.parseInt("0" + endYearInput.getText().toString());
            } else {
                initialDay = endDay;
                initialMonth = endMonth;
                initialYear = endYear;
            }
            // Target 2 makes DatePickerFragment.onDateSet write into the end fields.
            pickerTarget = 2;
            pickerDay = initialDay;
            pickerMonth = initialMonth;
            pickerYear = initialYear;
            DialogFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.show(getFragmentManager(), "DatePicker");
            // Focus leaves the end fields while the dialog is up. When the pick is applied, the
            // resulting setText calls still fire the end watchers.
            calculateButton.requestFocus();
        }
    }

    /**
     * Validates both dates, stores them, and fills the weekday labels and the whole age grid. On
     * any invalid date it marks the offending side red and zeroes the grid instead.
     */
    private class CalculateListener implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            // The start date is checked first, and the end date only if the start passes, so with
            // both invalid only the start error is shown. The bounds >= 1 and >= 1000 match the >
            // 0 and > 999 tests used elsewhere.
            if (Integer.parseInt("0" + startDayInput.getText().toString()) >= 1 && Integer.parseInt("0" + startMonthInput.getText().toString()) >= 1 && Integer.parseInt("0" + startYearInput.getText().toString()) >= 1000 &&
                    new DateValidator(startDayInput.getText().toString(), startMonthInput.getText().toString(), startYearInput.getText().toString()).isValid()) {
                if (Integer.parseInt("0" + endDayInput.getText().toString()) >= 1 && Integer.parseInt("0" + endMonthInput.getText().toString()) >= 1 && Integer.parseInt("0" + endYearInput.getText().toString()) >= 1000 &&
                        new DateValidator(endDayInput.getText().toString(), endMonthInput.getText().toString(), endYearInput.getText().toString()).isValid()) {

                    // These stored values become the fallback for both picker buttons and supply
                    // the default date of the save dialog.
                    startDay = Integer.parseInt("0" + startDayInput.getText().toString());
                    startMonth = Integer.parseInt("0" + startMonthInput.getText().toString());
                    currentStartYear = Integer.parseInt("0" + startYearInput.getText().toString());

                    endDay = Integer.parseInt("0" + endDayInput.getText().toString());
                    endMonth = Integer.parseInt("0" + endMonthInput.getText().toString());
                    endYear = Integer.parseInt("0" + endYearInput.getText().toString());


                    // Rewritten with the primary color so that any earlier red "invalid" text from
                    // a previous press is replaced.
                    startDateResult.setText(new DayNameCalculator(startDay, startMonth, currentStartYear).getDayName());
                    startDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
                    endDateResult.setText(new DayNameCalculator(endDay, endMonth, endYear).getDayName());
                    endDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // AgeCalculator takes year, month, day, start date first. DayNameCalculator takes
                    // day, month, year.
                    AgeCalculator ageCalculator = new AgeCalculator(currentStartYear, startMonth, startDay, endYear, endMonth,
                            endDay);

                    // The remainder fields take the year/month/day breakdown and the next-birthday
                    // month/day counts. The result rows below take the totals, with the years row
                    // repeating getYears(). Each number is turned into text by concatenating "".
                    ageRemainderYear.setText(ageCalculator.getYears() + "");
                    ageRemainderMonth.setText(ageCalculator.getMonths() + "");
                    ageRemainderDay.setText(ageCalculator.getDays() + "");
                    nextBirthdayRemainderMonth.setText(ageCalculator.getNextMonths() + "");
                    nextBirthdayRemainderDay.setText(ageCalculator.getNextDays() + "");
                    ageYearsResult.setText(ageCalculator.getYears() + "");
                    ageMonthsResult.setText(ageCalculator.getTotalMonths() + "");
                    ageWeeksResult.setText(ageCalculator.getTotalWeeks() + "");
                    ageDaysResult.setText(ageCalculator.getTotalDays() + "");
                    ageHoursResult.setText(ageCalculator.getTotalHours() + "");
                    ageMinutesResult.setText(ageCalculator.getTotalMinutes() + "");
                    ageSecondsResult.setText(ageCalculator.getTotalSeconds() + "");
                    // Reads the fields again and decides from whether the start date equals today.
                    // In that case it lists upcoming birthdays and opens the save dialog,
                    // otherwise it hides both holders.
                    showUpcomingBirthdays();
                    // Runs after showSaveDialog has built and shown its dialog but before the user
                    // can tap the photo, so the new dialog starts with no photo flagged.
                    // applyProfilePhoto sets the flag back to true.
                    hasProfilePhoto = false;
                    // Skips the zeroing below, which is meant only for the two invalid-date
                    // branches.
                    return;
                } else {
                    // Start was valid but end was not: the end label turns red and focus returns
                    // to the end day field.
                    endDateResult.setText(R.string.invalid_date);
                    endDateResult.setTextColor(getResources().getColor(R.color.colorRed));
                    endDayInput.requestFocus();
                }
            } else {
                // An invalid start date is reported without looking at the end date.
                startDateResult.setText(R.string.invalid_date);
                startDateResult.setTextColor(getResources().getColor(R.color.colorRed));
                startDayInput.requestFocus();
            }
            // The same values resetResults writes, so an invalid press leaves the grid cleared and
            // the upcoming list hidden.
            ageRemainderDay.setText("00");
            ageRemainderMonth.setText("00");
            ageRemainderYear.setText("00");
            nextBirthdayRemainderDay.setText("00");
            nextBirthdayRemainderMonth.setText("00");
            ageYearsResult.setText("0");
            ageMonthsResult.setText("0");
            ageWeeksResult.setText("0");
            ageDaysResult.setText("0");
            ageHoursResult.setText("0");
            ageMinutesResult.setText("0");
            ageSecondsResult.setText("0");
            upcomingBirthdayHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the end date and puts today back into the start fields. The start watchers fire on
     * each setText, so their focus hops end on the end day field once the four-digit year is
     * written.
     */
    private class ResetListener implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            endDayInput.setText("");
            endMonthInput.setText("");
            endYearInput.setText("");
            endDayInput.requestFocus();
            // A fresh CurrentDate is read on each press, so the start date follows the day the
            // button is pressed, not the day the fragment was created.
            currentDate = new CurrentDate();
            startDay = currentDate.getDay();
            startMonth = currentDate.getMonth();
            currentStartYear = currentDate.getYear();
            DecimalFormat d = new DecimalFormat("00");
            // The day is written unpadded, e.g. 5 becomes "5". StartDayWatcher then pads digits
            // above 3 to "05", while "1" to "3" stay single. The month goes through DecimalFormat
            // and always has two digits.
            startDayInput.setText(startDay + "");
            startMonthInput.setText(d.format(startMonth));
            startYearInput.setText(currentStartYear + "");
            // Runs after the start watchers have refreshed the weekday and heading. The explicit
            // call plus the next two lines leave the grid blank and restore the "age" heading with
            // its next-birthday holder.
            resetResults();
            nextBirthdayHolder.setVisibility(View.VISIBLE);
            ageHeading.setText(R.string.age);
        }
    }

    /**
     * Shows the start weekday when the start fields form a valid date. It also switches the
     * results area between age mode (start equals today) and difference mode.
     */
    private void updateStartDateResult() {
        if (Integer.parseInt("0" + startDayInput.getText().toString()) > 0 &&
                Integer.parseInt("0" + startMonthInput.getText().toString()) > 0 &&
                Integer.parseInt("0" + startYearInput.getText().toString()) > 999 &&
                new DateValidator(startDayInput.getText().toString(), startMonthInput.getText().toString(), startYearInput.getText().toString()).isValid()) {
            // trim() guards against surrounding spaces; otherwise the same values as the validity
            // test are parsed.
            startDateResult.setText(new DayNameCalculator(Integer.parseInt("0" + startDayInput.getText().toString().trim()), Integer.parseInt("0" + startMonthInput.getText().toString().trim()), Integer.parseInt("0" + startYearInput.getText().toString().trim())).getDayName());
            startDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));

            currentDate = new CurrentDate();
            // Reached only after the validity test, so all three fields are non-empty digit
            // strings and parseInt can run without the "0" prefix. Any start date other than today
            // hides both the next-birthday and upcoming holders and labels the grid as a
            // difference.
            if (Integer.parseInt(startDayInput.getText().toString().trim()) == currentDate.getDay() &&
                    Integer.parseInt(startMonthInput.getText().toString().trim()) == currentDate.getMonth() &&
                    Integer.parseInt(startYearInput.getText().toString().trim()) == currentDate.getYear()) {
                nextBirthdayHolder.setVisibility(View.VISIBLE);
                ageHeading.setText(R.string.age);
            } else {
                upcomingBirthdayHolder.setVisibility(View.GONE);
                nextBirthdayHolder.setVisibility(View.GONE);
                ageHeading.setText(R.string.difference);
            }

        } else {

            // An incomplete or invalid start date just leaves the label blank. The red "invalid"
            // text appears only from Calculate.
            startDateResult.setText("");
            startDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    /**
     * Shows the end weekday for a valid end date and blank otherwise. Unlike the start version, it
     * never touches the heading or the holders.
     */
    private void updateEndDateResult() {
        if (Integer.parseInt("0" + endDayInput.getText().toString()) > 0 &&
                Integer.parseInt("0" + endMonthInput.getText().toString()) > 0 &&
                Integer.parseInt("0" + endYearInput.getText().toString()) > 999 &&
                new DateValidator(endDayInput.getText().toString(), endMonthInput.getText().toString(), endYearInput.getText().toString()).isValid()) {
            endDateResult.setText(new DayNameCalculator(Integer.parseInt("0" + endDayInput.getText().toString().trim()), Integer.parseInt("0" + endMonthInput.getText().toString().trim()), Integer.parseInt("0" + endYearInput.getText().toString().trim())).getDayName());
        } else {
            endDateResult.setText("");
        }
        endDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
    }


    /**
     * End year watcher: blanks the end weekday and results before each edit and refreshes the
     * weekday afterwards. It adds no padding or clamping.
     */
    private class EndYearWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            endDateResult.setText("");
            endDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            resetResults();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // At four digits the soft keyboard is hidden using the container's window token and
            // focus goes to Calculate, since the end year is the last field.
            if (endYearInput.getText().toString().length() == 4) {
                inputMethodManager.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
                calculateButton.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateEndDateResult();
        }
    }

    /**
     * Blanks every result field, "00" for the remainder counters and "0" for the totals, and hides
     * the upcoming list. Every watcher calls it from beforeTextChanged, so results only appear
     * again after Calculate.
     */
    private void resetResults() {
        nextBirthdayRemainderDay.setText("00");
        nextBirthdayRemainderMonth.setText("00");
        ageRemainderYear.setText("00");
        ageRemainderDay.setText("00");
        ageRemainderMonth.setText("00");
        ageYearsResult.setText("0");
        ageMonthsResult.setText("0");
        ageWeeksResult.setText("0");
        ageDaysResult.setText("0");
        ageHoursResult.setText("0");
        ageMinutesResult.setText("0");
        ageSecondsResult.setText("0");
        upcomingBirthdayHolder.setVisibility(View.GONE);
    }

    /**
     * Date labels for the seven upcoming birthdays, filled in order by showUpcomingBirthdays.
     */
    private TextView upcomingDateOne,
            upcomingDateTwo,
            upcomingDateThree,
            upcomingDateFour,
            upcomingDateFive,
            upcomingDateSix,
            upcomingDateSeven;

    /**
     * Builds seven consecutive yearly dates for the end day and month, each with its weekday text,
     * but only when the start date is today. The locals read the fields directly and shadow the
     * static date fields of the same names.
     */
    private void showUpcomingBirthdays() {


        int startDay = Integer.parseInt("0" + startDayInput.getText().toString());
        int startMonth = Integer.parseInt("0" + startMonthInput.getText().toString());
        int startYear = Integer.parseInt("0" + startYearInput.getText().toString());

        int endDay = Integer.parseInt("0" + endDayInput.getText().toString());
        int endMonth = Integer.parseInt("0" + endMonthInput.getText().toString());

        currentDate = new CurrentDate();
        if (startDay == currentDate.getDay() &&
                startMonth == currentDate.getMonth() &&
                startYear == currentDate.getYear()) {


            upcomingBirthdayHolder.setVisibility(View.VISIBLE);
            nextBirthdayHolder.setVisibility(View.VISIBLE);
            ageHeading.setText(R.string.age);
            String dateString[] = new String[7];
            String daysString[] = new String[7];
            int yearDiff = 0;
            // yearDiff picks the first listed year. If the end month/day falls on or after the
            // start month/day, it is the start year, otherwise the next one. Example: start 10 Mar
            // 2024 with end 5 Jan gives yearDiff 1 and years 2025 to 2031. An end of 10 Mar gives
            // 2024 to 2030.
            if (startMonth < endMonth || (startMonth == endMonth && (startDay < endDay || startDay == endDay))) {
                yearDiff = 0;
            } else {
                yearDiff = 1;
            }
            for (int i = 0; i < 7; i++) {
                // The month name comes from the end month's text, not the parsed integer, so the
                // padded form such as "03" is what MonthName receives.
                String monthName = new MonthName(endMonthInput.getText().toString()).getName();
                int year = i + yearDiff + startYear;

                // The day is the parsed integer, so "05" shows as "5". The parts are joined with
                // two spaces.
                dateString[i] = endDay + "  " + monthName + "  " + year;
                // The same DayNameCalculator text that is shown under the date fields, for that
                // year's birthday.
                daysString[i] = new DayNameCalculator(endDay, endMonth, year).getDayName();
            }
            upcomingDateOne.setText(dateString[0]);
            upcomingDateTwo.setText(dateString[1]);
            upcomingDateThree.setText(dateString[2]);
            upcomingDateFour.setText(dateString[3]);
            upcomingDateFive.setText(dateString[4]);
            upcomingDateSix.setText(dateString[5]);
            upcomingDateSeven.setText(dateString[6]);

            upcomingDayOne.setText(daysString[0]);
            upcomingDayTwo.setText(daysString[1]);
            upcomingDayThree.setText(daysString[2]);
            upcomingDayFour.setText(daysString[3]);
            upcomingDayFive.setText(daysString[4]);
            upcomingDaySix.setText(daysString[5]);
            upcomingDaySeven.setText(daysString[6]);
            // The save dialog opens only in this today branch, right after the list is filled.
            showSaveDialog();
        } else {
            // A start date other than today produces a plain date difference, so the
            // birthday-oriented sections are hidden.
            upcomingBirthdayHolder.setVisibility(View.GONE);
            nextBirthdayHolder.setVisibility(View.GONE);
            ageHeading.setText(R.string.difference);
        }
    }

    /**
     * Last accepted start and end dates. onCreateView sets all six to today; Calculate and the
     * date picker update them, and Reset updates only the start trio. The picker buttons and
     * showSaveDialog read them as fallbacks.
     */
    private static int startDay, startMonth, currentStartYear, endYear, endMonth, endDay;


    /**
     * Attaches one watcher per date field. onCreateView calls this only after writing the initial
     * start date, so that fill fires no watcher.
     */
    private void setupTextWatchers() {
        startDayInput.addTextChangedListener(new StartDayWatcher());
        startMonthInput.addTextChangedListener(new StartMonthWatcher());
        startYearInput.addTextChangedListener(new StartYearWatcher());

        endDayInput.addTextChangedListener(new EndDayWatcher());
        endMonthInput.addTextChangedListener(new EndMonthWatcher());
        endYearInput.addTextChangedListener(new EndYearWatcher());

    }

    /**
     * Used by the end year and phone watchers to hide the soft keyboard once a field is complete.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Replaced with a new CurrentDate wherever today is compared, so each comparison uses the date
     * at that moment.
     */
    private CurrentDate currentDate;
    private TextView startDateResult, endDateResult, nextBirthdayRemainderDay, nextBirthdayRemainderMonth, ageRemainderYear, ageRemainderDay, ageRemainderMonth, ageYearsResult, ageMonthsResult, ageWeeksResult, ageDaysResult, ageHoursResult, ageMinutesResult, ageSecondsResult, ageHeading;
    private LinearLayout upcomingBirthdayHolder, nextBirthdayHolder;
    private Button calculateButton;
    /**
     * The parent passed into onCreateView. Its window token is used to hide the keyboard.
     */
    private ViewGroup containerView;

    /**
     * Every resume puts focus on the end day field, since the start date is prefilled with today.
     */
    @Override
    public void onResume() {
        super.onResume();

        endDayInput.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.happybirthdayremider_fragment_calculation, container, false);
        // Stored in a static field so showSaveDialog and its listeners can build dialogs and DAO
        // calls from it.
        context = getContext();
        containerView = container;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        startDayInput = rootView.findViewById(R.id.etF_dd);
        startMonthInput = rootView.findViewById(R.id.etF_mm);
        startYearInput = rootView.findViewById(R.id.etF_yyyy);

        endDayInput = rootView.findViewById(R.id.etT_dd);
        endMonthInput = rootView.findViewById(R.id.etT_mm);
        endYearInput = rootView.findViewById(R.id.etT_yyyy);
        LinearLayout startDatePickerButton = rootView.findViewById(R.id.llCalendarButton1);
        LinearLayout endDatePickerButton = rootView.findViewById(R.id.llCalendarButton2);

        upcomingBirthdayHolder = rootView.findViewById(R.id.llUpcomingBHolder);
        nextBirthdayHolder = rootView.findViewById(R.id.llNextBDHolder);

        calculateButton = rootView.findViewById(R.id.btnCalculate);
        Button resetButton = rootView.findViewById(R.id.btnReset);

        startDateResult = rootView.findViewById(R.id.tvFDayOrError);
        endDateResult = rootView.findViewById(R.id.tvTDayOrError);
        ageHeading = rootView.findViewById(R.id.tvAgeHeading);
        ageRemainderDay = rootView.findViewById(R.id.tvARday);
        ageRemainderMonth = rootView.findViewById(R.id.tvARmonth);
        ageRemainderYear = rootView.findViewById(R.id.tvARyear);
        nextBirthdayRemainderDay = rootView.findViewById(R.id.tvNBRday);
        nextBirthdayRemainderMonth = rootView.findViewById(R.id.tvNBRmonth);
        ageYearsResult = rootView.findViewById(R.id.tvAIYResult);
        ageMonthsResult = rootView.findViewById(R.id.tvAIMResult);
        ageWeeksResult = rootView.findViewById(R.id.tvAIWResult);
        ageDaysResult = rootView.findViewById(R.id.tvAIDResult);
        ageHoursResult = rootView.findViewById(R.id.tvAIHResult);
        ageMinutesResult = rootView.findViewById(R.id.tvAIMinResult);
        ageSecondsResult = rootView.findViewById(R.id.tvAISResult);

        upcomingDateOne = rootView.findViewById(R.id.tvUB_DateOne);
        upcomingDateTwo = rootView.findViewById(R.id.tvUB_DateTwo);
        upcomingDateThree = rootView.findViewById(R.id.tvUB_DateThree);
        upcomingDateFour = rootView.findViewById(R.id.tvUB_DateFour);
        upcomingDateFive = rootView.findViewById(R.id.tvUB_DateFive);
        upcomingDateSix = rootView.findViewById(R.id.tvUB_DateSix);
        upcomingDateSeven = rootView.findViewById(R.id.tvUB_DateSeven);
        upcomingDayOne = rootView.findViewById(R.id.tvUB_DayOne);
        upcomingDayTwo = rootView.findViewById(R.id.tvUB_DayTwo);
        upcomingDayThree = rootView.findViewById(R.id.tvUB_DayThree);
        upcomingDayFour = rootView.findViewById(R.id.tvUB_DayFour);
        upcomingDayFive = rootView.findViewById(R.id.tvUB_DayFive);
        upcomingDaySix = rootView.findViewById(R.id.tvUB_DaySix);
        upcomingDaySeven = rootView.findViewById(R.id.tvUB_DaySeven);

        startDateResult.setText("");
        startDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));
        endDateResult.setText("");
        endDateResult.setTextColor(getResources().getColor(R.color.colorPrimary));

        // On Lollipop and later the borderless ripple overwrites the bounded selectable background
        // in outValue, so both calendar buttons share whichever resource was resolved last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }
            startDatePickerButton.setClickable(true);
            endDatePickerButton.setClickable(true);
            startDatePickerButton.setBackgroundResource(outValue.resourceId);
            endDatePickerButton.setBackgroundResource(outValue.resourceId);
        }

        // Both stored dates start at today, so either picker opens on today's date when its fields
        // are incomplete.
        currentDate = new CurrentDate();
        startDay = currentDate.getDay();
        startMonth = currentDate.getMonth();
        currentStartYear = currentDate.getYear();
        endDay = currentDate.getDay();
        endMonth = currentDate.getMonth();
        endYear = currentDate.getYear();
        DecimalFormat d = new DecimalFormat("00");
        upcomingBirthdayHolder.setVisibility(View.GONE);

        // Written while no watcher is attached yet, which is why the weekday and heading are
        // refreshed by the explicit call two lines down.
        startDayInput.setText(d.format(currentDate.getDay()));
        startMonthInput.setText(d.format(currentDate.getMonth()));
        startYearInput.setText("" + currentDate.getYear());
        updateStartDateResult();
        // Focus starts on the end day, matching onResume.
        endDayInput.requestFocus();
        setupTextWatchers();
        startDatePickerButton.setOnClickListener(new StartDatePickerListener());
        endDatePickerButton.setOnClickListener(new EndDatePickerListener());
        resetButton.setOnClickListener(new ResetListener());
        calculateButton.setOnClickListener(new CalculateListener());
        return rootView;
    }

    /**
     * Static so applyProfilePhoto can reach it. showSaveDialog points it at the photo view of each
     * dialog it builds.
     */
    private static CircleImageView profileImage;
    /**
     * Decides whether tapping the photo offers change/remove or goes straight to the picker, and
     * is passed to AppUtils.getImageBytes when saving.
     */
    private static Boolean hasProfilePhoto = false;

    private static Context context;

    /**
     * Called from outside with the bitmap already stored in ReminderMainActivity.profileBitmap. It
     * relies on showSaveDialog having set profileImage, and marks the dialog as having a real
     * photo.
     */
    public static void applyProfilePhoto() {
        profileImage.setImageBitmap(ReminderMainActivity.profileBitmap);
        hasProfilePhoto = true;

    }

    /**
     * Handoff to DatePickerFragment. pickerTarget selects the start (1) or end (2) fields, and the
     * other three hold the one-based initial date.
     */
    private static int pickerTarget, pickerDay, pickerMonth, pickerYear;

    /**
     * The save dialog's own date, kept apart from the main fields. It is seeded from the stored
     * end date and updated by the dialog's calendar button.
     */
    private static int pickedDay, pickedMonth, pickedYear;

    /**
     * Static nested so the framework can recreate it without an outer instance. For the same
     * reason all of its state comes from the outer class's static fields.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // DatePickerDialog expects a zero-based month
            return new DatePickerDialog(getActivity(), this, pickerYear, pickerMonth - 1, pickerDay);
        }

        /**
         * Converts the zero-based month back to one-based, then writes both the stored date and
         * the fields. The setText calls fire that side's watchers, which blank the results and
         * recompute the weekday.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            DecimalFormat d = new DecimalFormat("00");

            if (pickerTarget == 1) {
                startDay = day;
                startMonth = month + 1;
                currentStartYear = year;
                startDayInput.setText(d.format(day));
                startMonthInput.setText(d.format(month + 1));
                startYearInput.setText(year + "");
            } else if (pickerTarget == 2) {
                endDay = day;
                endMonth = month + 1;
                endYear = year;
                endDayInput.setText(d.format(day));
                endMonthInput.setText(d.format(month + 1));
                endYearInput.setText(year + "");
            } else {
                return;
            }
        }
    }

    /**
     * Weekday labels matching the seven upcoming date labels.
     */
    private TextView upcomingDayOne, upcomingDayTwo, upcomingDayThree, upcomingDayFour, upcomingDayFive, upcomingDaySix, upcomingDaySeven;

    /**
     * Asks for an openable image through ACTION_GET_CONTENT. On KitKat and later EXTRA_MIME_TYPES
     * narrows the choice to JPEG and PNG. Any exception, such as no app handling the intent, is
     * printed and otherwise ignored.
     */
    private void openImagePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            String[] mimeTypes = {"image/jpeg", "image/png"};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            getActivity().startActivityForResult(intent, pickImageRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the save-to-list dialog prefilled with the stored end date. Its three date
     * fields follow the same padding, clamping and weekday rules as the main fields, and only Save
     * writes to the database.
     */
    private void showSaveDialog() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.happybirthdayremider_dialogbox_savetolist, null);

        final TextView errorOrDay = dialogView.findViewById(R.id.tvSDDayOrError);
        final EditText day = dialogView.findViewById(R.id.etSD_dd);
        final EditText month = dialogView.findViewById(R.id.etSD_mm);
        final EditText year = dialogView.findViewById(R.id.etSD_yyyy);
        final LinearLayout calendarButton = dialogView.findViewById(R.id.llSD_CalendarButton);
        final EditText name = dialogView.findViewById(R.id.etds_name);
        final EditText phoneNumber = dialogView.findViewById(R.id.etds_mobileno);
        final TextView discardButton = dialogView.findViewById(R.id.tvds_discard);
        profileImage = dialogView.findViewById(R.id.imgds_profile);
        Button saveButton = dialogView.findViewById(R.id.btnds_save);

        // Order matters here: the discard button takes the bounded selectable background before
        // the Lollipop branch overwrites outValue, so only the calendar button can get the
        // borderless ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            discardButton.setClickable(true);
            discardButton.setBackgroundResource(outValue.resourceId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);

            }
            calendarButton.setClickable(true);
            calendarButton.setBackgroundResource(outValue.resourceId);
        }

        // The shared bitmap is reset to the placeholder drawable for each new dialog, so a photo
        // from a previous dialog is not carried over.
        ReminderMainActivity.profileBitmap = null;
        ReminderMainActivity.profileBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mnoimg)).getBitmap();
        profileImage.setImageBitmap(ReminderMainActivity.profileBitmap);

        pickedDay = endDay;
        pickedMonth = endMonth;
        pickedYear = endYear;

        errorOrDay.setText("");
        errorOrDay.setTextColor(getResources().getColor(R.color.colorPrimary));

        // A stored value of 0 in any part leaves all three fields empty and puts focus on the day
        // field. Otherwise the date is shown padded and focus goes to the name.
        if (pickedDay != 0 && pickedMonth != 0 && pickedYear != 0) {
            DecimalFormat d = new DecimalFormat("00");
            day.setText(d.format(pickedDay));
            month.setText(d.format(pickedMonth));
            year.setText(pickedYear + "");
            name.requestFocus();
        } else {
            day.setText("");
            month.setText("");
            year.setText("");
            day.requestFocus();
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        ReminderMainActivity.skipCrop = true;
        // The weekday is computed once here because the dialog fields were filled before their
        // watchers were attached.
        if (Integer.parseInt("0" + day.getText().toString()) > 0 && Integer.parseInt("0" + month.getText().toString()) > 0 && Integer.parseInt("0" + year.getText().toString()) > 999 && new DateValidator(day.getText().toString(), month.getText().toString(), year.getText().toString()).isValid()) {
            errorOrDay.setText(new DayNameCalculator(Integer.parseInt("0" + day.getText().toString().trim()), Integer.parseInt("0" + month.getText().toString().trim()), Integer.parseInt("0" + year.getText().toString().trim())).getDayName());
            errorOrDay.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            errorOrDay.setText("");
            errorOrDay.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // With a photo flagged, a tap offers change or remove. Without one, it goes straight to
        // the image picker.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasProfilePhoto) {
                    final CharSequence[] items = {"Change Photo", "Remove Photo"};
                    AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder2.setTitle("Profile Photo!");
                    alertDialogBuilder2.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selection is matched by its label text, so these strings must
                            // stay identical to the entries in items.
                            if (items[which].equals("Change Photo")) {
                                openImagePicker();
                            } else if (items[which].equals("Remove Photo")) {
                                // 12333 is the only code showConfirmDialog fills in with
                                // remove-photo texts and handlers.
                                showConfirmDialog(12333);
                            }
                        }
                    });
                    alertDialogBuilder2.show();

                } else {
                    openImagePicker();
                }
            }
        });

        // Dialog day watcher with the same padding and clamping as StartDayWatcher. It blanks only
        // the dialog's weekday label and leaves the main results alone.
        day.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (day.getText().toString().length() == 2) {
                    month.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                errorOrDay.setText("");
                errorOrDay.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void afterTextChanged(Editable s) {


                if (day.getText().toString().length() == 1) {
                    if (Integer.parseInt(day.getText().toString()) > 3) {
                        day.setText("0" + day.getText().toString());
                    }
                } else {
                    if (Integer.parseInt("0" + day.getText().toString()) > 31) {
                        day.setText("31");
                    }
                }
                // Recomputes the weekday from all three dialog fields, so it appears as soon as
                // the last missing part becomes valid.
                if (Integer.parseInt("0" + day.getText().toString()) > 0 && Integer.parseInt("0" + month.getText().toString()) > 0 && Integer.parseInt("0" + year.getText().toString()) > 999 &&
                        new DateValidator(day.getText().toString(), month.getText().toString(), year.getText().toString()).isValid()) {
                    errorOrDay.setText(new DayNameCalculator(Integer.parseInt("0" + day.getText().toString().trim()), Integer.parseInt("0" + month.getText().toString().trim()), Integer.parseInt("0" + year.getText().toString().trim())).getDayName());
                } else {
                    errorOrDay.setText("");
                }
                errorOrDay.setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        });
        // Dialog month watcher: pads a lone digit above 1, clamps two digits above 12, and
        // refreshes the dialog weekday.
        month.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (month.getText().toString().length() == 2) {
                    year.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                errorOrDay.setText("");
                errorOrDay.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (month.getText().toString().length() == 1) {
                    if (Integer.parseInt(month.getText().toString()) > 1) {
                        month.setText("0" + month.getText().toString());
                    }
                } else {
                    if (Integer.parseInt("0" + month.getText().toString()) > 12) {
                        month.setText("12");
                    }
                }
                if (Integer.parseInt("0" + day.getText().toString()) > 0 &&
                        Integer.parseInt("0" + month.getText().toString()) > 0 &&
                        Integer.parseInt("0" + year.getText().toString()) > 999 &&
                        new DateValidator(day.getText().toString(), month.getText().toString(), year.getText().toString()).isValid()) {
                    errorOrDay.setText(new DayNameCalculator(Integer.parseInt("0" + day.getText().toString().trim()), Integer.parseInt("0" + month.getText().toString().trim()), Integer.parseInt("0" + year.getText().toString().trim())).getDayName());
                } else {
                    errorOrDay.setText("");
                }
                errorOrDay.setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        });
        // Dialog year watcher: four digits move focus to the name field, and every change
        // refreshes the weekday.
        year.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (year.getText().toString().length() == 4) {
                    name.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                errorOrDay.setText("");
                errorOrDay.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Integer.parseInt("0" + day.getText().toString()) > 0 &&
                        Integer.parseInt("0" + month.getText().toString()) > 0 &&
                        Integer.parseInt("0" + year.getText().toString()) > 999 &&
                        new DateValidator(day.getText().toString(), month.getText().toString(), year.getText().toString()).isValid()) {
                    errorOrDay.setText(new DayNameCalculator(Integer.parseInt("0" + day.getText().toString().trim()), Integer.parseInt("0" + month.getText().toString().trim()), Integer.parseInt("0" + year.getText().toString().trim())).getDayName());
                } else {
                    errorOrDay.setText("");
                }
                errorOrDay.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // At exactly ten characters the keyboard is hidden. Longer or shorter text leaves
                // it open.
                if (phoneNumber.getText().toString().length() == 10) {
                    inputMethodManager.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens a DatePickerDialog built directly with this listener, so the month is converted to
        // zero-based here. For example, a typed "03" is passed as 2.
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int initialDay, initialMonth, initialYear;
                if (Integer.parseInt("0" + day.getText().toString()) > 0 &&
                        Integer.parseInt("0" + month.getText().toString()) > 0 &&
                        Integer.parseInt("0" + year.getText().toString()) > 999 && new DateValidator(day.getText().toString(), month.getText().toString(), year.getText().toString()).isValid()) {
                    initialDay = Integer.parseInt("0" + day.getText().toString());
                    initialMonth = Integer.parseInt("0" + month.getText().toString()) - 1;
                    initialYear = Integer.parseInt("0" + year.getText().toString());
                } else {
                    // With incomplete or invalid fields, the picker opens on the last picked date
                    // or the seeded end date.
                    initialDay = pickedDay;
                    initialMonth = pickedMonth - 1;
                    initialYear = pickedYear;
                }

                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int dayOfMonth) {
                        DecimalFormat d = new DecimalFormat("00");
                        // Stores the pick so a later reopen with broken fields falls back to it.
                        // The setText calls fire the dialog watchers, which recompute the weekday.
                        pickedDay = dayOfMonth;
                        pickedMonth = m + 1;
                        pickedYear = y;
                        day.setText(d.format(pickedDay));
                        month.setText(d.format(pickedMonth));
                        year.setText("" + pickedYear);
                        name.requestFocus();

                    }
                };

                DatePickerDialog dialog = new DatePickerDialog(context, dateSetListener, initialYear, initialMonth, initialDay);

                dialog.show();
            }
        });

        // Validates the dialog date and requires a non-empty name, then inserts the row. After a
        // successful insert it builds a list item for ReminderListFragment.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt("0" + day.getText().toString()) >= 1 &&
                        Integer.parseInt("0" + month.getText().toString()) >= 1 &&
                        Integer.parseInt("0" + year.getText().toString()) >= 1000 &&
                        new DateValidator(day.getText().toString(), month.getText().toString(), year.getText().toString()).isValid()) {


                    // An empty name shows a message and leaves the dialog open. Names of only
                    // spaces pass this check and are saved trimmed.
                    if (name.getText().toString().length() == 0)
                        AppUtils.showMessage(context, "Enter name", false, false);
                    else {
                        BirthdayDao birthdayDao = new BirthdayDao(getContext());
                        try {
                            birthdayDao.open();
                            // Category is fixed to "Birthday". The photo is serialised by AppUtils
                            // from the dialog's image view, and hasProfilePhoto tells it whether a
                            // real photo was chosen.
                            long rowId = birthdayDao.insertMember(name.getText().toString().trim(),
                                    Integer.parseInt("0" + day.getText().toString().trim()),
                                    Integer.parseInt("0" + month.getText().toString().trim()),
                                    Integer.parseInt("0" + year.getText().toString().trim()),
                                    "Birthday",
                                    phoneNumber.getText().toString().trim(),
                                    AppUtils.getImageBytes(context, profileImage, hasProfilePhoto));
                            // A rowId of 0 or below leaves the dialog open so the user can retry.
                            if (rowId > 0) {
                                alertDialog.dismiss();

                                AppUtils.showMessage(context, "Saved", true, false);
                            } else
                                AppUtils.showMessage(context, "Unable to save data", false, false);

                            // After a save, the last row of getAllMembers is taken to be the new
                            // entry and is pushed into the list. Columns 0–5 and 7 are read, and 6 is
                            // skipped.
                            CurrentDate currentDate = new CurrentDate();
                            Cursor cursor = rowId > 0 ? birthdayDao.getAllMembers() : null;
                            if (cursor != null) {
                                cursor.moveToLast();
                                BirthdayItem item = new BirthdayItem();
                                item.setMemberId(cursor.getInt(0));
                                item.setName(cursor.getString(1));
                                item.setDay(cursor.getInt(2));
                                item.setMonth(cursor.getInt(3));
                                item.setYear(cursor.getInt(4));
                                item.setCategory(cursor.getString(5));
                                item.setImage(cursor.getBlob(7));

                                // Today goes first and the saved birthday second, giving the days
                                // to the next birthday and the current age for the list item.
                                AgeCalculator age = new AgeCalculator(currentDate.getYear(), currentDate.getMonth(), currentDate.getDay(), cursor.getInt(4), cursor.getInt(3), cursor.getInt(2));
                                item.setNextBirthdayTime(age.getDaysLeft());
                                item.setAge(age.getYears());
                                // Static call, so the list is updated even though it lives in
                                // another fragment.
                                ReminderListFragment.addReminder(item);
                                cursor.close();
                            }
                        } catch (Exception e) {
                            AppUtils.showMessage(context, "Some error occurred", false, false);
                            e.printStackTrace();
                        } finally {
                            birthdayDao.close();
                        }
                    }
                } else {
                    // The red "invalid" text replaces the weekday until the next edit, whose
                    // beforeTextChanged blanks it.
                    errorOrDay.setText(R.string.invalid_date);
                    errorOrDay.setTextColor(getResources().getColor(R.color.colorRed));
                    day.requestFocus();
                }
            }
        });

        // Closes the dialog without saving. Stored dates and the shared bitmap are left as they
        // are.
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows the shared yes/no alert layout. Only code 12333 gets texts and button handlers, so any
     * other code shows the layout's own texts with no listeners attached.
     */
    private void showConfirmDialog(final int alertCode) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View dialogView = layoutInflaterAndroid.inflate(R.layout.happybirthdayremider_cdialog_alert_box, null);
        TextView titleText = dialogView.findViewById(R.id.tvalertbox_title);
        TextView messageText = dialogView.findViewById(R.id.tvalertbox_message);

        Button yesButton = dialogView.findViewById(R.id.btnalertbox_yes);
        Button noButton = dialogView.findViewById(R.id.btnalertbox_no);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            yesButton.setClickable(true);
            noButton.setClickable(true);
            yesButton.setBackgroundResource(outValue.resourceId);
            noButton.setBackgroundResource(outValue.resourceId);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown before its texts are set. The views still update afterwards because
        // they are the same inflated instances.
        dialog.show();
        // 12333 asks to confirm removing the profile photo
        if (alertCode == 12333) {
            titleText.setText(R.string.heading_remove_photo);
            messageText.setText(R.string.message_remove_photo);
            noButton.setText(R.string.no);
            yesButton.setText(R.string.yes);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the shared bitmap, shows the placeholder again and unflags the photo,
                    // so the next tap goes straight to the picker and a save passes false to
                    // getImageBytes.
                    ReminderMainActivity.profileBitmap = null;
                    profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
                    hasProfilePhoto = false;
                    dialog.dismiss();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


}
