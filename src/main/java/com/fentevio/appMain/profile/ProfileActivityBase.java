/*
 * Base for profile screens that forwards activity results, creation and back presses to the hosted
 * profile fragment whenever one is set. A title requested before the action bar exists is held
 * until onCreateOptionsMenu can apply it.
 */
package com.fentevio.appMain.profile;

import android.content.Intent;
import android.view.Menu;

import com.fentevio.appMain.baseActivities.ModalFragmentActivity;

public abstract class ProfileActivityBase extends ModalFragmentActivity {

	/**
	 * Subclasses assign this in onCreate; until then, every forwarding method skips the fragment.
	 */
	protected ProfileFragmentBase profileFragmentBase;

	private String pendingTitle = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the fragment, and the superclass handler is not called.
		if (profileFragmentBase != null) {
			profileFragmentBase.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onCreated() {
		if (profileFragmentBase != null) {
			profileFragmentBase.onCreated();
		}
	}

	@Override
	public void onBackPressed() {
		if (profileFragmentBase != null) {
			// The fragment's list is cleared before the default back handling closes the screen.
			profileFragmentBase.clearList();
		}
		super.onBackPressed();
	}

	public void setUpperTitle(String title) {
		if (title != null) {
			if (upperMenu != null) {
				upperMenu.setTitleText(title);
			} else {
				// Kept until onCreateOptionsMenu applies it; a later title replaces an earlier
				// pending one.
				pendingTitle = title;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The pending title is applied once and then reset to empty, so later menu rebuilds leave
		// the current title alone.
		if (pendingTitle != null && !pendingTitle.isEmpty()) {
			upperMenu.setTitleText(pendingTitle);
			pendingTitle = "";
		}
		return true;
	}
}
