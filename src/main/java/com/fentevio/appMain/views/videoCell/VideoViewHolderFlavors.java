/*
 * Subclass of VideoViewHolder that only forwards itemView to the parent constructor.
 */
package com.fentevio.appMain.views.videoCell;

import android.view.View;

public class VideoViewHolderFlavors extends VideoViewHolder {

    public VideoViewHolderFlavors(View itemView) {
        super(itemView);
    }
}
