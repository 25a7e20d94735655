/*
 * Lets the user set extended search filters and starts the search. Two SearchRadioGroup selectors
 * are built in code, one for users (reporter, bot, all) and one for videos (recorded, live, all).
 * Each gets a switch moved from the layout into it, and a date range is chosen in
 * CalendarActivity. Every choice is kept in Pref under a base key with SEARCH_EXTENDED appended,
 * so it is read back on the next visit and by updateSearchDate. saveInputData stores the selectors
 * and opens SearchResultTabActivity with IS_EXTENDED set, while clearAction resets everything to
 * defaults.
 */
package com.fentevio.appMain.searchExtended;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.calendar.CalendarActivity;
import com.fentevio.appMain.search.SearchResultTabActivity;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class SearchExtendedActivity extends SearchExtendedBase {
	public static final String  TYPE_STREAM = "type_stream";
	public static final String IS_EXTENDED="is_extended";
	public static final String SEARCH_GENERAL = "search_extended";
	public static final String SEARCH_EXTENDED = "search_extended_new_search";
	private static final String CLEAR_IN_SEARCH_EXTENDED = "clear_in_search_extended";
	public static final String TYPE_USER = "type_user";
	/**
	 * MIN_DATE and MAX_DATE are intent extra names for CalendarActivity. With SEARCH_EXTENDED
	 * appended they are also Pref keys holding epoch milliseconds as text.
	 */
	public static final String MIN_DATE = "min_date";
	public static final String MAX_DATE = "max_date";

	private UpperMenuBase upperMenu;
	private SearchRadioGroup usersSeekBar;
	private SearchRadioGroup videosSeekBar;
	SwitchCompat videoSwitch;
	SwitchCompat usersSwitch;
	/**
	 * Request code matched against the CalendarActivity result in onActivityResult.
	 */
	private static final int SELECT_DATE = 2;
	/**
	 * Stored in place of a selector index when that group's switch is off.
	 */
	public static final int TURNED_OFF_SELECTOR = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_extended_activity);
		TextView searchCalendar = (TextView) findViewById(R.id.searchCalendar);
		videosSeekBar = new SearchRadioGroup();
		usersSeekBar = new SearchRadioGroup();
		// Index 2 is the "all" item in both groups and is the default wherever a stored value is
		// missing.
		usersSeekBar.selectItem(2);
		usersSeekBar.setItemText(0, Utils.getString(R.string.txt_reporter));
		usersSeekBar.setItemText(1, Utils.getString(R.string.txt_bot));
		usersSeekBar.setItemText(2, Utils.getString(R.string.txt_all));
		usersSeekBar.setTitleText(Utils.getString(R.string.txt_users)
				.toUpperCase());
		usersSeekBar.makeInvisible();
		videosSeekBar.selectItem(2);
		videosSeekBar.setItemText(0, Utils.getString(R.string.txt_recorded));
		videosSeekBar.setItemText(1, Utils.getString(R.string.txt_live));
		videosSeekBar.setItemText(2, Utils.getString(R.string.txt_all));
		videosSeekBar.setTitleText(Utils.getString(R.string.txt_videos_caps_letter)
				.toUpperCase());
		LinearLayout layoutForSelectors = (LinearLayout) findViewById(R.id.layoutForSelectors);
		layoutForSelectors.addView(usersSeekBar.layout);
		layoutForSelectors.addView(videosSeekBar.layout);
		// A view can have only one parent, so the switch is removed from its place in the activity
		// layout before it is added to the selector's own layout.
		usersSwitch = (SwitchCompat) findViewById(R.id.switchCompat1);
		((ViewGroup) usersSwitch.getParent()).removeView(usersSwitch);
		((ViewGroup) usersSeekBar.layout.findViewById(R.id.layoutForSwitcher))
				.addView(usersSwitch);
		usersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning this switch off while the other is off turns the other back on, so the
				// two cannot both be switched off here.
				if(!isChecked && !videoSwitch.isChecked()) {
					videoSwitch.setChecked(true);
				}
				usersSeekBar.setButtonsVisibility(isChecked);
			}
		});
		videoSwitch = (SwitchCompat) findViewById(R.id.switchCompat2);
		((ViewGroup) videoSwitch.getParent()).removeView(videoSwitch);
		((ViewGroup) videosSeekBar.layout.findViewById(R.id.layoutForSwitcher))
				.addView(videoSwitch);
		videoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked && !usersSwitch.isChecked()) {
					usersSwitch.setChecked(true);
				}
				videosSeekBar.setButtonsVisibility(isChecked);
			}
		});
		// The stored choices are shown again. A group stored as TURNED_OFF_SELECTOR keeps "all"
		// and shows its switch off.
		usersSeekBar.selectItem(Pref.getInt(TYPE_USER + SEARCH_EXTENDED, 2));
		videosSeekBar.selectItem(Pref.getInt(TYPE_STREAM + SEARCH_EXTENDED, 2));
		usersSwitch.setChecked(Pref.getInt(TYPE_USER + SEARCH_EXTENDED, 2) != TURNED_OFF_SELECTOR);
		videoSwitch.setChecked(Pref.getInt(TYPE_STREAM + SEARCH_EXTENDED, 2) != TURNED_OFF_SELECTOR);


		updateSearchDate();
		searchCalendar.setOnClickListener(this);

		upperMenu = new UpperMenuWithTitleLollipop().create(this);
	}

	@Override
	protected void onResume() {
		if (upperMenu != null){
			upperMenu.makeCurrent();
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Opens the date picker preloaded with the stored range. The base handler is called
		// afterwards for this click and for any other view.
		switch (v.getId()) {
		case R.id.searchCalendar:
			Intent intent = new Intent(this, CalendarActivity.class);
			intent.putExtra(MIN_DATE,
					Pref.getString(MIN_DATE + SEARCH_EXTENDED, ""));
			intent.putExtra(MAX_DATE,
					Pref.getString(MAX_DATE + SEARCH_EXTENDED, ""));
			startActivityForResult(intent, SELECT_DATE);
			break;
        default: break;
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without result data nothing is stored. A missing extra keeps the previously stored date
		// for that end.
		if (data != null) {
			switch (requestCode) {
			case SELECT_DATE:
				String minDate = data.getStringExtra(MIN_DATE);
				String maxDate = data.getStringExtra(MAX_DATE);
				if (minDate != null) {
					Pref.setString(MIN_DATE + SEARCH_EXTENDED,
							minDate);
				}
				if (maxDate != null) {
					Pref.setString(MAX_DATE + SEARCH_EXTENDED,
							maxDate);
				}
				updateSearchDate();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the stored range on the calendar field as day and month name. With one date set only
	 * that date is shown, and with neither the field is cleared. With both it shows "min - max"
	 * unless the two format to the same text, e.g. 3 May and 3 May gives just "3 May".
	 */
	private void updateSearchDate() {
		TextView searchCalendar = (TextView) findViewById(R.id.searchCalendar);
		String minDateString = Pref.getString(MIN_DATE + SEARCH_EXTENDED,
				"");
		String maxDateString = Pref.getString(MAX_DATE + SEARCH_EXTENDED,
				"");
		Long minDate=null, maxDate=null;
		if (!minDateString.equals("")) {
			minDate = Long.valueOf(minDateString);
		}
		if (!maxDateString.equals("")) {
			maxDate = Long.valueOf(maxDateString);
		}
		Calendar minCalendar = Calendar.getInstance();
		Calendar maxCalendar = Calendar.getInstance();
		if (null == minDate || null == maxDate) {
			if (null != minDate || null != maxDate) {
				long firstDate = minDate != null ? minDate
						: maxDate;
				Calendar firstDateCalendar = Calendar.getInstance();
				firstDateCalendar.setTimeInMillis(firstDate);
				String firstStr = new SimpleDateFormat("d MMMM")
						.format(firstDateCalendar.getTime());
				searchCalendar.setText(firstStr);
			} else {
				searchCalendar.setText("");
			}
		} else {
			minCalendar.setTimeInMillis(minDate);
			maxCalendar.setTimeInMillis(maxDate);
			String minStr = new SimpleDateFormat("d MMMM").format(minCalendar
					.getTime());
			String maxStr = new SimpleDateFormat("d MMMM").format(maxCalendar
					.getTime());
			if (!minStr.equals(maxStr)) {
				searchCalendar.setText(minStr + " - " + maxStr);
			} else {
				searchCalendar.setText(minStr);
			}
		}
	}

	@Override
	protected void clearAction() {
		super.clearAction();
		Pref.setInt(TYPE_USER + SEARCH_EXTENDED, 2);
		FlurryUtils.logEvent(CLEAR_IN_SEARCH_EXTENDED);
		Pref.setString(MIN_DATE + SEARCH_EXTENDED, "");
		Pref.setString(MAX_DATE + SEARCH_EXTENDED, "");
		updateSearchDate();
		Pref.setInt(TYPE_STREAM + SEARCH_EXTENDED, 2);
		usersSeekBar.selectItem(Pref.getInt(
				TYPE_USER + SEARCH_EXTENDED, 2));
		videosSeekBar.selectItem(Pref.getInt(
				TYPE_STREAM + SEARCH_EXTENDED, 2));
		usersSwitch.setChecked(true);
		videoSwitch.setChecked(true);
		updateFields();
	}

	@Override
	protected boolean saveInputData() {
		if (!super.saveInputData()) {
			return false;
		}
		if (SearchResultTabActivity.runningInstance != null) {
			SearchResultTabActivity.runningInstance.finish();
		    SearchResultTabActivity.runningInstance = null;
		}
		
		// A switched-off group stores TURNED_OFF_SELECTOR instead of its selected index.
		Pref.setInt(TYPE_USER + SEARCH_EXTENDED, usersSwitch.isChecked() ? usersSeekBar
				.getSelectItem() : TURNED_OFF_SELECTOR);

		Pref.setInt(TYPE_STREAM + SEARCH_EXTENDED, videoSwitch.isChecked() ? videosSeekBar.getSelectItem() : TURNED_OFF_SELECTOR);

		Intent intent = new Intent(this, SearchResultTabActivity.class);
		// The query text is read from the Pref key that ends with tabName, a field that comes from
		// the base class.
		String searchString = Pref.getString("set_search_string" + tabName, "");
		intent.putExtra("search_string", searchString);
		intent.putExtra(IS_EXTENDED, true);
		startActivity(intent);
		return true;
	}
}
