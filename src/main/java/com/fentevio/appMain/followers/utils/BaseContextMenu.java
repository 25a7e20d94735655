/*
 * Contract for a context menu: fill the menu, then react to the chosen item.
 */
package com.fentevio.appMain.followers.utils;

import android.view.ContextMenu;
import android.view.MenuItem;

public interface BaseContextMenu {
    void onMenu(ContextMenu contextMenu);
    void onContextItemSelected(MenuItem contextMenu);
}
