/*
 * Adds a users selector to the extended search, with the choices reporter, bot and all at
 * positions 0 to 2. Its value is kept under USERS plus tabName, next to the base class's values.
 * It changes saving, the empty-input check and clearing to cover this extra setting.
 */
package com.fentevio.appMain.searchExtended;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class SearchSetActivity extends SearchExtendedBase {
	private SearchRadioGroup usersSeekBar;
	private static final String SAVE_DATA_IN_SET = "save_data_in_set";
	private static final String CLEAR_DATA_IN_SET = "clear_data_in_set";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the selector is added, because the base setContentView wires the form
		// and sets tabName, which the pref keys below need.
		setContentView(R.layout.search_set_activity);
		usersSeekBar = new SearchRadioGroup();
		usersSeekBar.selectItem(ALL_USERS);
		usersSeekBar.setItemText(0, Utils.getString(R.string.txt_reporter));
		usersSeekBar.setItemText(1, Utils.getString(R.string.txt_bot));
		usersSeekBar.setItemText(2, Utils.getString(R.string.txt_all));

		usersSeekBar.setTitleText(Utils.getString(R.string.txt_users).toUpperCase());
		LinearLayout layoutForSelectors=(LinearLayout)findViewById(R.id.layoutForSelectors);
		layoutForSelectors.addView(usersSeekBar.layout);
		// Replaces the ALL_USERS default with the tab's stored choice.
		usersSeekBar.selectItem(Pref.getInt(USERS+tabName, ALL_USERS));
	}

	@Override
	protected boolean saveInputData(){
		// The user choice is stored before the base checks run, so it stays stored even when they
		// reject the input.
		Pref.setInt(USERS+tabName, usersSeekBar.getSelectItem());
		FlurryUtils.logEvent(SAVE_DATA_IN_SET);
		// The screen closes only when the base accepted and stored the input.
		if (!super.saveInputData()) return false;
		finish();
		return true;
	}

	@Override
	protected boolean failOnEmpty(String str1, String str2){
		int num = usersSeekBar.getSelectItem();
		boolean flag = super.failOnEmpty(str1, str2);
		// With "all" selected, empty search and coordinates are allowed. With any other choice,
		// the base rule still rejects them.
		if(flag&&num==ALL_USERS) return false;
		return flag;
	}
	@Override
	protected void clearAction(){
		super.clearAction();
		FlurryUtils.logEvent(CLEAR_DATA_IN_SET);
		Pref.setInt(USERS+tabName, ALL_USERS);
		// Refreshes the form from the prefs just cleared, because the base clearAction does not
		// touch the views.
		super.updateFields();
		usersSeekBar.selectItem(Pref.getInt(USERS+tabName, ALL_USERS));
	}

}
