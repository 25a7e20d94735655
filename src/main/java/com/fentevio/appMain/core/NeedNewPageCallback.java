/*
 * Callback that asks for the page starting at an offset, with an option to force a reload.
 */
package com.fentevio.appMain.core;

public interface NeedNewPageCallback {
    void needNewPage(int offset, boolean forceUpdate);
}
