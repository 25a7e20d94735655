/*
 * Inflates a button layout with the application context and adds it to the given panel as soon as
 * it is constructed. It then exposes setters for its label, its top margin and its click listener.
 * The click listener is attached to an inner layout found in the inflated view, not to the root
 * view that getView returns.
 */
package com.fentevio.appMain.views.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class MyVideosButtonView {

    private final View extraButtonView;
    private final RelativeLayout myVideosListener;
    private static final int PANEL_HIGHT = 3;

    public MyVideosButtonView(RelativeLayout panel) {
        LayoutInflater layoutInflater = (LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the view takes its layout params from the panel when
        // addView runs; setTopMargin later casts these to RelativeLayout.LayoutParams.
        extraButtonView = layoutInflater.inflate(R.layout.filter_for_video, null);
        myVideosListener = (RelativeLayout) extraButtonView.findViewById(R.id.searchVideoSettings);
        panel.addView(extraButtonView);

    }

    public View getView() {
        return extraButtonView;
    }

    public void setTopMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) extraButtonView.getLayoutParams();
        // PANEL_HIGHT is 3 dp, converted to pixels by Utils.dpToPx and truncated to an int before
        // it is applied.
        lp.topMargin = (int) Utils.dpToPx(PANEL_HIGHT);
        extraButtonView.setLayoutParams(lp);
    }

    public void setText(String text) {
        TextView textMyVideos = (TextView) extraButtonView.findViewById(R.id.customButtonText);
        textMyVideos.setText(text);
        textMyVideos.setTextColor(Color.WHITE);
        // A null family with BOLD makes the label use the default typeface in bold.
        textMyVideos.setTypeface(null, Typeface.BOLD);


    }

    public void setOnClickListener(View.OnClickListener listener) {
        myVideosListener.setOnClickListener(listener);
    }

}
