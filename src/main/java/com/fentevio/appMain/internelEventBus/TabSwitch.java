/*
 * Immutable event value holding a tab name together with its position.
 */
package com.fentevio.appMain.internelEventBus;

public class TabSwitch {

    public final String tabName;
    public final int position;

    public TabSwitch(String tabName, int position) {
        this.tabName = tabName;
        this.position = position;
    }
}
