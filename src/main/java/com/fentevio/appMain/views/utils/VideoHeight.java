/*
 * Computes a 16:9 box as wide as the default display: the returned Point keeps the display width
 * in x and puts the derived height in y.
 */
package com.fentevio.appMain.views.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.fentevio.appMain.application.MainApplication;

public class VideoHeight {
    /**
     * This is 9/16 as a float; for a 1080 px wide display, 1080 × 0.5625 = 607.5, which Math.round
     * turns into 608.
     */
    private static final float SCALE_FACTOR = 0.5625f;

    public static Point getVideoHeight() {
        WindowManager wm = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();

        wm.getDefaultDisplay().getSize(size);
        int height = Math.round(SCALE_FACTOR * size.x);
        size.y = height;
        return size;
    }
}
