/*
 * Fills the smiles holder by looking up the panel, the smile button and the message input in the
 * activity's layout. The content area is searched inside the panel, so the panel must be present
 * or construction throws.
 */
package com.fentevio.appMain.chat;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentevio30.R;

public class SmilesChatHolder extends SmilesBaseHolder {
	public SmilesChatHolder(final Activity activity) {
		super(activity);
		smilesLayout = (RelativeLayout) activity.findViewById(R.id.smilesLayout);

		smileFace = (ImageView) activity.findViewById(R.id.smileFace);

		messageField = (EditText) activity.findViewById(R.id.editText1);

		smilesContentLayout = (RelativeLayout) smilesLayout.findViewById(R.id.smilesContentLayout);
	}
}
