/*
 * Date-range picker screen. It reads an optional range from the min_date and max_date extras,
 * given as epoch-millisecond strings, and gathers the day cells of seven week fragments into one
 * grid list. fillDays lays out the month held in calendar, and it is called again after every
 * month change or day click. onCalendarClick updates the range, and setColor highlights the
 * selected cells. Save returns the range in the same extras; cancel finishes with no result data.
 */
package com.fentevio.appMain.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio30.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;

public class CalendarActivity extends CalendarActivityBase implements View.OnClickListener {
    private final static String ON_SAVE_BUTTON_IN_CALENDAR = "on_save_button_in_calendar";
    private final static String ON_CANCEL_BUTTON_IN_CALENDAR = "on_cancel_button_in_calendar";
    private final static String ON_NEXT_MONTH_IN_CALENDAR = "on_next_month_in_calendar";
    private final static String ON_PREVIOUS_MONTH_IN_CALENDAR = "on_previous_month_in_calendar";
    private final static String CALENDAR_STARTED = "calendar_started";
    private Calendar calendar;

    private final List<RelativeLayout> layouts = new ArrayList<>();
    private TextView month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String param = extras.getString("min_date");
            if (param != null && !param.equals("")) {
                // A non-numeric extra makes Long.valueOf throw a NumberFormatException, so the
                // extras must be plain millisecond numbers.
                minDate = Long.valueOf(param);
            }

            param = extras.getString("max_date");
            if (param != null && !param.equals("")) {
                maxDate = Long.valueOf(param);
            }
        }


        month = (TextView) findViewById(R.id.mounth);

        FlurryUtils.logEvent(CALENDAR_STARTED);
        ImageButton previousMonth = (ImageButton) findViewById(R.id.previous_month);
        ImageButton nextMonth = (ImageButton) findViewById(R.id.next_month);

        previousMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);

        // Starts on the current month; it only ever moves by whole months.
        calendar = Calendar.getInstance();
        updateMounth();

        RelativeLayout closeBtn = (RelativeLayout) findViewById(R.id.cancelButton);
        RelativeLayout saveButton = (RelativeLayout) findViewById(R.id.saveButton);
        closeBtn.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Cells are appended week by week, so list index i is grid position i, row by row, with
        // seven cells per week.
        layouts.addAll(getChildLayouts(R.id.week1Fragment));
        layouts.addAll(getChildLayouts(R.id.week2Fragment));
        layouts.addAll(getChildLayouts(R.id.week3Fragment));
        layouts.addAll(getChildLayouts(R.id.week4Fragment));
        layouts.addAll(getChildLayouts(R.id.week5Fragment));
        layouts.addAll(getChildLayouts(R.id.week6Fragment));
        layouts.addAll(getChildLayouts(R.id.week7Fragment));

        fillDays();
    }

    private void fillDays() {
        Calendar firstDay = Calendar.getInstance();
        firstDay.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        // Day 0 rolls back to the last day of the previous month. Its DAY_OF_WEEK minus one is the
        // count of blank cells before day 1 in a Monday-first grid. For example, a previous month
        // ending on Tuesday (3) gives 2 blanks, and one ending on Sunday (1) gives 0.
        firstDay.set(Calendar.DAY_OF_MONTH, 0);

        //number of invisible days
        int invisibleTo = (firstDay.get(Calendar.DAY_OF_WEEK) - 1);
        // Day count of the shown month, for example 30 or 31.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The summary label is refreshed on every redraw, so it follows each click.
        refreshTextData();
        for (int i = 0; i < layouts.size(); i++) {
            final RelativeLayout layout = layouts.get(i);
            if (i < invisibleTo) {
                layout.setVisibility(View.INVISIBLE);
            } else if ((i - invisibleTo) < days) {
                layout.setVisibility(View.VISIBLE);

                final TextView textView = (TextView) layout.getChildAt(0);

                final Calendar dateCalendar = Calendar.getInstance();
                // Only year, month and day are set, so the time of day stays at the moment the
                // grid is filled.
                dateCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), i + 1 - invisibleTo);

                setColor(layout, dateCalendar);

                // Each cell captures its own dateCalendar. A redraw replaces the listener, so
                // clicks always use the month currently shown.
                layout.setOnClickListener(v -> onCalendarClick(dateCalendar));
                textView.setText(String.valueOf(i + 1 - invisibleTo));
            } else {
                // Cells after the last day of the month are hidden.
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void setColor(RelativeLayout layout, Calendar dateCalendar) {
        final Long dateMillis = dateCalendar.getTimeInMillis();
        // The highlight is cleared first, because cells are reused across months and clicks.
        layout.setBackgroundColor(Color.TRANSPARENT);

        // Formatting as day, month and year compares whole calendar days and ignores the time of
        // day.
        String stringRepresentation = new SimpleDateFormat("d LL yyyy", Locale.US).format(dateCalendar.getTime());

        String minDateRepresentation = getStringRepresentation(minDate);
        String maxDateRepresentation = getStringRepresentation(maxDate);

        // The colour is set only when every filter passes. The first filter stops it when no date
        // is set. With both dates set, a cell needs dateMillis strictly between them or the same
        // day as maxDate. With one date set, only that date's day is highlighted.
        Observable.just(layout)
            .filter(relativeLayout -> minDate != null || maxDate != null)
            .filter(relativeLayout -> minDate != null && maxDate != null ? dateMillis > minDate && dateMillis < maxDate ||
                maxDateRepresentation.equals(stringRepresentation) : true)
            .filter(relativeLayout -> minDateRepresentation.isEmpty() ? maxDateRepresentation.equals(stringRepresentation) : true)
            .filter(relativeLayout -> maxDateRepresentation.isEmpty() ? minDateRepresentation.equals(stringRepresentation) : true)
            .subscribe(relativeLayout -> layout.setBackgroundColor(0xFF9999CC), throwable -> {});
    }

    /**
     * An empty string stands for an unset date, and the setColor filters test for it.
     */
    private String getStringRepresentation(Long date) {
        String dateRepresentation = "";

        if (date != null) {
            Calendar maxDateCalendar = Calendar.getInstance();
            maxDateCalendar.setTimeInMillis(date);
            dateRepresentation = new SimpleDateFormat("d LL yyyy", Locale.US).format(maxDateCalendar.getTime());
        }
        return dateRepresentation;
    }

    private void refreshTextData() {
        Calendar firstDate = Calendar.getInstance();
        Calendar secondDate = Calendar.getInstance();

        // Both dates set: show "first - second". If both format to the same day and month, show
        // one label.
        if (minDate != null && maxDate != null) {
            firstDate.setTimeInMillis(minDate);
            secondDate.setTimeInMillis(maxDate);

            String firstDateString = new SimpleDateFormat("d MMMM", Locale.US).format(firstDate.getTime());
            String secondDateString = new SimpleDateFormat("d MMMM", Locale.US).format(secondDate.getTime());

            if (!firstDateString.equals(secondDateString)) {
                placeForSelected.setText(String.format("%s - %s", firstDateString, secondDateString));
            } else {
                placeForSelected.setText(firstDateString);
            }
        } else if (minDate == null && maxDate == null) {
            placeForSelected.setText("");
        } else {
            // Exactly one date is set here, so whichever one is non-null is shown.
            long time = minDate != null ? minDate : maxDate;
            firstDate.setTimeInMillis(time);
            String firstDateString = new SimpleDateFormat("d MMMM", Locale.US).format(firstDate.getTime());

            placeForSelected.setText(firstDateString);
        }
    }

    public void onCalendarClick(Calendar calendar) {
        // A click after a complete range clears it, so this click starts a new selection.
        if (minDate != null && maxDate != null) {
            minDate = null;
            maxDate = null;
        }

        // The anchor is maxDate if it is set, otherwise minDate.
        Long lastDate = minDate;
        if (maxDate != null) {
            lastDate = maxDate;
        }

        Long newDate = calendar.getTimeInMillis();

        // With no anchor, the click sets only minDate. Otherwise the two dates are ordered, so
        // clicking an earlier day second still gives minDate at or below maxDate.
        if (lastDate == null) {
            minDate = newDate;
        } else {
            minDate = Math.min(lastDate, newDate);
            maxDate = Math.max(lastDate, newDate);
        }

        // Redraw so the highlight and label show the new range.
        fillDays();
    }

    /**
     * The id must name a CalendarFragment in this layout; the fragment's own cell list is
     * returned.
     */
    private List<RelativeLayout> getChildLayouts(int id) {
        FragmentManager manager = getSupportFragmentManager();
        CalendarFragment week1Fragment = (CalendarFragment) manager.findFragmentById(id);
        return week1Fragment.getLayouts();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.previous_month:
                FlurryUtils.logEvent(ON_PREVIOUS_MONTH_IN_CALENDAR);
                onPreviousMounth();
                break;

            case R.id.next_month:
                FlurryUtils.logEvent(ON_NEXT_MONTH_IN_CALENDAR);
                onNextMounth();
                break;

            case R.id.cancelButton:
                FlurryUtils.logEvent(ON_CANCEL_BUTTON_IN_CALENDAR);
                closeActivity();
                break;

            case R.id.saveButton:
                FlurryUtils.logEvent(ON_SAVE_BUTTON_IN_CALENDAR);
                saveInputData();
                break;
        }
    }

    private void saveInputData() {
        Intent intent = new Intent();

        // Unset dates are left out. Values are decimal millisecond strings, the same form onCreate
        // parses.
        if (minDate != null) {
            intent.putExtra("min_date", minDate.toString());
        }
        if (maxDate !=null) {
            intent.putExtra("max_date", maxDate.toString());
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    private void closeActivity() {
        finish();
    }

    private void onNextMounth() {
        // Calendar.add carries into the year, so one month after December is January of the next
        // year.
        calendar.add(Calendar.MONTH, 1);
        updateMounth();
        fillDays();
    }

    private void onPreviousMounth() {
        calendar.add(Calendar.MONTH, -1);
        updateMounth();
        fillDays();
    }

    private void updateMounth() {
        // Standalone full month name with the year, in US English.
        String monthTitle = new SimpleDateFormat("LLLL yyyy", Locale.US).format(calendar.getTime());
        month.setText(monthTitle);
    }
}
