/*
 * Drives a smile picker panel: the face button toggles it, tapping the panel hides it, and
 * choosing a smile appends it to the message field. The constructor wires these listeners and
 * builds the grid at once, so the holder's smileFace, smilesLayout and smilesContentLayout must
 * all be set beforehand. Each smile view's id is its drawable resource, which is later used as the
 * key into the smile map.
 */
package com.fentevio.appMain.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.Smiles;
import com.fentevio.appMain.utils.Utils;

public class SmilesLayout {

	/**
	 * Caps the grid at 24 smiles, four rows of six; extra map entries are skipped.
	 */
	private static final int MAX_SMILES_COUNT = 24;
	private static final String SMILE_CONTENT_DESCR = "smile__";

	private final SmilesBaseHolder smilesHolder;

	public SmilesLayout(SmilesBaseHolder smilesHolder) {
		this.smilesHolder = smilesHolder;

		smilesHolder.smileFace.setOnClickListener(v -> changeVisibility());

		smilesHolder.smilesLayout.setOnClickListener(view -> view.setVisibility(View.GONE));

		buildSmiles();
	}

	private void buildSmiles() {
		int step = (int)Utils.dpToPx(30);

		int offsetLeft = (int)Utils.dpToPx(7);
		int offsetTop = (int)Utils.dpToPx(12);

		int count = 0;

		// Lay smiles out in a grid of 6 columns
		for (Integer resNum : Smiles.smilesMap.keySet()) {
			if (count >= MAX_SMILES_COUNT) {
				break;
			}

			ImageView smile = new ImageView(MainApplication.getContext());

			ViewGroup.MarginLayoutParams layoutParam = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			layoutParam.leftMargin = ((count % 6) * step) + offsetLeft;
			layoutParam.topMargin = ((int) Math.floor(count / 6f) * step) + offsetTop;

			smile.setBackgroundResource(resNum);
			smile.setLayoutParams(new RelativeLayout.LayoutParams(layoutParam));
			smile.setId(resNum);

			smile.setContentDescription(SMILE_CONTENT_DESCR + String.valueOf(count));

			smile.setOnClickListener(view -> onSmileClick(view));

			smilesHolder.smilesContentLayout.addView(smile);
			count++;
		}
	}

	/**
	 * Only GONE counts as hidden; VISIBLE or INVISIBLE both switch to GONE.
	 */
	protected void changeVisibility() {
		if (smilesHolder.smilesLayout != null) {
			if (smilesHolder.smilesLayout.getVisibility() == View.GONE) {
				smilesHolder.smilesLayout.setVisibility(View.VISIBLE);
			} else {
				smilesHolder.smilesLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Closes the panel, then maps the tapped view's id back to its smile text and appends the
	 * rendered smile. Ids with no entry add nothing.
	 */
	protected void onSmileClick(View currentView) {
		changeVisibility();

		int key = currentView.getId();

		String value = Smiles.smilesMap.get(key);

		if (value != null) {
			if (smilesHolder.messageField != null) {
				smilesHolder.messageField.append(Smiles.getSmiledText(MainApplication.getContext(), value));
			}

		}
	}
}
