/*
 * Extends the support DrawerLayout so that an exception while drawing any child is caught and
 * logged instead of propagating out of the draw pass; the three constructors only forward to the
 * parent.
 */
package com.fentevio.appMain.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

import com.fentevio.kernel.MLog;

public class DrawerLayoutCustom extends DrawerLayout {
    public DrawerLayoutCustom(Context context) {
        super(context);
    }

    public DrawerLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayoutCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    /*
     * Catches and logs exceptions thrown while drawing a child instead of letting them propagate.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        boolean result = false;
        try
        {
            // If the parent throws, result stays false, reporting that the child requested no
            // further invalidation, and drawing continues with the next child.
            result = super.drawChild(canvas, child, drawingTime);
        }
        catch (Exception ex)
        {
            MLog.e("DrawerLayoutCustom", "fail drawChild " + ex.getMessage());
        }
        return result;
    }
}
