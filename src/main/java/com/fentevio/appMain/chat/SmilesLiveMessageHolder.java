/*
 * Binds the shared smile-picker holder fields to the live-message screen's views, looking up each
 * view by its Live-suffixed id.
 */
package com.fentevio.appMain.chat;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentevio30.R;

public class SmilesLiveMessageHolder extends SmilesBaseHolder {
    public SmilesLiveMessageHolder(Activity activity) {
        super(activity);
        smilesLayout = (RelativeLayout) activity.findViewById(R.id.smilesLayoutLive);
        smileFace = (ImageView) activity.findViewById(R.id.smileFaceLive);
        messageField = (EditText) activity.findViewById(R.id.editText1Live);
        // The content layout is searched inside smilesLayout, not the whole activity, so
        // smilesLayout must be found first; if it is null this line throws.
        smilesContentLayout = (RelativeLayout) smilesLayout.findViewById(R.id.smilesContentLayoutLive);
    }
}
