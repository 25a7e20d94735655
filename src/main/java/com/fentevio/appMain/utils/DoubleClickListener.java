/*
 * Splits clicks into single and double by the time since the previous click on this listener
 * instance.
 */
package com.fentevio.appMain.utils;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

    long lastClickTime = 0;

    @Override
    public void onClick(View v) {

        long clickTime = System.currentTimeMillis();

        // Clicks at 1000 ms and 1250 ms are 250 ms apart, which is under 300, so the second is a
        // double. The very first click compares against 0 and is single. lastClickTime updates on
        // every click, so a third quick click also counts as double.
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            onDoubleClick(v);
        } else {
            onSingleClick(v);
        }
        lastClickTime = clickTime;
    }

    public abstract void onDoubleClick(View v);

    public abstract void onSingleClick(View v);
}
