/*
 * Shared state for the calendar screen: the inflated layout, the label that shows the selection,
 * and the range bounds as epoch milliseconds, where null means not chosen.
 */
package com.fentevio.appMain.calendar;

import android.os.Bundle;
import android.widget.TextView;

import com.fentevio.appMain.baseActivities.ModalFragmentActivity;
import com.fentevio30.R;

public class CalendarActivityBase extends ModalFragmentActivity {
    protected TextView placeForSelected;
    protected Long minDate;
    protected Long maxDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity);
        placeForSelected = (TextView) findViewById(R.id.placeForSelected);
    }
}
