/*
 * Share-text updater whose two overloads, with and without an embedded-video flag, do nothing.
 */
package com.fentevio.appMain.followers.utils;

import android.view.View;

import java.lang.ref.WeakReference;

public class ShareText {
    public void updateShareText(String formattedUrl, WeakReference<View> view, boolean isVideoEmbedded) {
    }

    public void updateShareText(String url, WeakReference<View> view) {

    }
}
