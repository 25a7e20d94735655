/*
 * One week row of the calendar. It inflates seven day cells and keeps them in column order.
 * CalendarActivity reads them through getLayouts and joins the rows into its grid.
 */
package com.fentevio.appMain.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fentevio30.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarFragment extends Fragment {
    private final List<RelativeLayout> layouts = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.setRetainInstance(false);

        View view = inflater.inflate(R.layout.calendar_fragment, container, false);
        create(view, R.id.dayCell1);
        create(view, R.id.dayCell2);
        create(view, R.id.dayCell3);
        create(view, R.id.dayCell4);
        create(view, R.id.dayCell5);
        create(view, R.id.dayCell6);
        create(view, R.id.dayCell7);

        return view;
    }

    private void create(View view, int id) {
        // Cells are stored in call order, so index 0 to 6 matches dayCell1 to dayCell7. The list
        // is never cleared, so each view creation appends seven more.
        layouts.add(((RelativeLayout) view.findViewById(id)));
    }

    public List<RelativeLayout> getLayouts() {
        // Returns the fragment's own list, not a copy.
        return layouts;
    }
}
