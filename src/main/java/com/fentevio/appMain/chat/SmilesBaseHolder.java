/*
 * Holds the view references the smiles panel needs; the constructor ignores the activity and
 * leaves every field null for subclasses to fill.
 */
package com.fentevio.appMain.chat;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SmilesBaseHolder {
	public RelativeLayout smilesLayout;
	public EditText messageField;
	public ImageView smileFace;
	public RelativeLayout smilesContentLayout;

	public SmilesBaseHolder(Activity activity) {
	}
}
