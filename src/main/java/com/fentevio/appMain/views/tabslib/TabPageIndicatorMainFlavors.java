/*
 * Subclass that only passes the context and XML attributes through to the tab strip, adding no
 * behaviour.
 */
package com.fentevio.appMain.views.tabslib;

import android.content.Context;
import android.util.AttributeSet;

public class TabPageIndicatorMainFlavors extends TabPageIndicatorMain {

    public TabPageIndicatorMainFlavors(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
