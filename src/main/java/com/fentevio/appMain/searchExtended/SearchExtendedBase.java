/*
 * Hosts the extended-search form for one tab: a search text, a pair of coordinates picked on a
 * map, and a radius slider. Every value lives in Pref under a key that is a constant followed by
 * tabName, so each tab keeps its own settings. Subclasses call setContentView, which wires the
 * views and loads the stored values through updateFields. Choosing coordinates starts
 * SetMapActivity, and onActivityResult stores what comes back. Save and clear write the prefs and
 * set the NEED_UPDATE result for the caller.
 */
package com.fentevio.appMain.searchExtended;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.baseActivities.ModalFragmentActivity;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class SearchExtendedBase extends ModalFragmentActivity implements View.OnClickListener{
	
	private static final String CHOOSE_COORDINATES_IN_SEARCH_EXTENDED = "choose_coordinates_in_search_extended";
	private static final String USER_TRY_TO_SEEK_IN_SEARCH_EXTENDED_WHEN_NO_COORDINATES = "user_try_to_seek_in_search_extended_when_no_coordinates";
	private static final String SAVE_BUTTON_IN_SEARCH_EXTENDED = "save_button_in_search_extended";
	private static final String CANCEL_BUTTON_IN_SEARCH_EXTENDED = "cancel_button_in_search_extended";
	
	/**
	 * Result code set by both save and clear, so the calling screen knows the stored filters
	 * changed.
	 */
	public static final int NEED_UPDATE = 2;
	public static final String TAB_NAME = "tab_name";
	//input data
	public static final String SEARCH_STRING = "set_search_string";
	public static final String USERS = "set_users";
	public static final String RADIUS = "set_radius";
	public static final int ALL_STREAMS=2;
	/**
	 * Matches index 2 of SearchRadioGroup, the third button.
	 */
	public static final int ALL_USERS = 2;

	/**
	 * LAT and LNG are used both as pref key prefixes and as the intent extra keys exchanged with
	 * SetMapActivity.
	 */
	public static final String LAT = "set_lat";
	public static final String LNG = "set_lng";

	/**
	 * Radius in the unit that setProgressFields divides by 1000 to show km, so 300000 shows as
	 * 300.00 km; it also scales the square mapping between slider progress and radius.
	 */
	public static final  int DEFAULT_RADIUS = 300000;
	/**
	 * Smallest radius the slider may reach, shown as 0.10 km.
	 */
	private static final int MIN_VALUE = 100;
	private static final int SELECT_COORDINATES = 1;



	private RelativeLayout nowSeekLayout;
	// view for input coordinates data
	private TextView coordinatesText;

	// view for input radius data
	private SeekBar seekBar;

	//view for input search text
	private EditText searchTextField;

	protected String tabName;

	private TextView txtKm;

	private TextView txtMiles;

	/**
	 * All view wiring happens here rather than in onCreate, so it runs when a subclass calls
	 * setContentView with a layout that has these ids.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		RelativeLayout cancelBtn=(RelativeLayout)findViewById(R.id.cancelButton);

		Bundle b=getIntent().getExtras();

		searchTextField=((EditText)findViewById(R.id.searchText));
		// With no extras, tabName stays null and the pref keys end in "null".
		if(b!=null)tabName=b.getString(TAB_NAME);

		nowSeekLayout=(RelativeLayout) findViewById(R.id.nowSeekLayout);
		// Hidden at first; updateFields shows it as a blocker over the slider while no coordinates
		// are stored.
		nowSeekLayout.setVisibility(View.GONE);

		RelativeLayout coordinateBtn=(RelativeLayout)findViewById(R.id.coordinateLayout);
		coordinateBtn.setOnClickListener(this);

		RelativeLayout seekBtn=(RelativeLayout)findViewById(R.id.saveButton);

		seekBar=(SeekBar)findViewById(R.id.seekBar1);


		txtKm = (TextView) findViewById(R.id.txtKm);
		txtMiles = (TextView) findViewById(R.id.txtMiles);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
			public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
			public void onProgressChanged( SeekBar seekBar,  int progress,  boolean fromUser) {

				// progress grows with the square root of the radius
				float progr = (float) progress*progress/DEFAULT_RADIUS;
				setProgressFields(progr);
				if (progr<MIN_VALUE){
					// The smallest allowed progress is ceil(sqrt(100 × 300000)) = 5478. Setting it
					// calls this listener again with 5478²/300000 ≈ 100.03, which is not below the
					// limit, so the reset stops there.
					seekBar.setProgress((int) Math.ceil(Math.sqrt((double) MIN_VALUE * DEFAULT_RADIUS)));
					setProgressFields(MIN_VALUE);
				}
			}
		});

		nowSeekLayout.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		seekBtn.setOnClickListener(this);

		TextView radiusText = (TextView) findViewById(R.id.radiusText);
		radiusText.setText(radiusText.getText().toString().toUpperCase());

		updateFields();


	}

	private void setProgressFields(float progr){
		// Miles use a factor of 0.621 per km; 300000 gives "300.00" km and "186.30" miles.
		txtKm.setText(String.format("%.02f", progr/1000).toString()
				+" "+ Utils.getString(R.string.txt_km));
		txtMiles.setText(String.format("%.02f", progr * 0.621 / 1000).toString()
				+" "+ Utils.getString(R.string.txt_miles));

	}


	protected void updateFields(){

		searchTextField.setText(Pref.getString(SEARCH_STRING+tabName, ""));



		int  radius =Pref.getInt(RADIUS+tabName, DEFAULT_RADIUS);
		double radiusMastBe=Math.sqrt(DEFAULT_RADIUS);
		double rad=(double)DEFAULT_RADIUS/radiusMastBe;
		// rad equals sqrt(DEFAULT_RADIUS), so progress = sqrt(DEFAULT_RADIUS × radius), the
		// inverse of the listener's mapping: radius 300000 gives progress 300000.
		int userRadius = (int) ((float) rad*Math.sqrt(radius));
		seekBar.setProgress(userRadius);

		String lat=Pref.getString(LAT+tabName, "");
		String lng=Pref.getString(LNG+tabName, "");


		if (!lat.equals("")&&!lng.equals("")){
			nowSeekLayout.setVisibility(View.GONE);
		}else{
			// Without both coordinates the radius cannot be changed. Only onActivityResult turns
			// the slider back on.
			seekBar.setEnabled(false);
			nowSeekLayout.setVisibility(View.VISIBLE);
		}

		coordinatesText=(TextView)findViewById(R.id.coordinatesText);
		// Each coordinate is cut to 5 characters; when both are empty, the text is a single space.
		coordinatesText.setText((lat.length()>5?lat.substring(0,5):lat)+" "+(lng.length()>5?lng.substring(0,5):lng));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

        upperMenu.setTitleText(tabName);

		return true;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancelButton:
			FlurryUtils.logEvent(CANCEL_BUTTON_IN_SEARCH_EXTENDED);
			clearAction();
			break;

		case R.id.saveButton:
			FlurryUtils.logEvent(SAVE_BUTTON_IN_SEARCH_EXTENDED);
			saveInputData();
			break;

		case R.id.nowSeekLayout:
			FlurryUtils.logEvent(USER_TRY_TO_SEEK_IN_SEARCH_EXTENDED_WHEN_NO_COORDINATES);
			onSeekClick();
			break;
		case R.id.coordinateLayout:
			FlurryUtils.logEvent(CHOOSE_COORDINATES_IN_SEARCH_EXTENDED);
			chooseCoordinates();
			break;

		}
	}

	private void onSeekClick() {
		Utils.makeTaost(Utils.getString(R.string.txt_set_from_before));
	}

	private void chooseCoordinates() {
		Intent intent =new Intent(this,SetMapActivity.class);
		intent.putExtra(LAT, Pref.getString(LAT+tabName, ""));
		intent.putExtra(LNG, Pref.getString(LNG+tabName, ""));

		startActivityForResult(intent,SELECT_COORDINATES);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reply for SELECT_COORDINATES counts only when it carries both extras, so a cancelled
		// map, or a save with no point picked, leaves everything unchanged.
		if (data != null) {
			if (requestCode == SELECT_COORDINATES) {
				String lat = data.getStringExtra(LAT);
				String lng = data.getStringExtra(LNG);
				if(lat!=null &&lng!=null) {
					Pref.setString(LAT + tabName, lat);
					Pref.setString(LNG + tabName, lng);
					TextView coordinatesText = (TextView) findViewById(R.id.coordinatesText);

					coordinatesText.setText((lat.length() > 5 ? lat.substring(0, 5) : lat) + " " + (lng.length() > 5 ? lng.substring(0, 5) : lng));

					seekBar.setEnabled(true);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only when the values were stored. Coordinates are not written here, because
	 * onActivityResult has already stored them.
	 */
	protected boolean saveInputData(){
		String searchText = searchTextField.getText().toString();
		String text = coordinatesText.getText().toString();
		// Passes the displayed coordinate text, which is " " when no coordinates are set.
		boolean isNotOk=failOnEmpty(searchText, text);
		if(isNotOk)
		{
			Utils.makeTaost("Please input search text or coordinates");
		} else if ((detectNotEmpty(searchText))&&(searchText.length()<3)) {
            Utils.makeTaost(Utils.getString( R.string.txt_please_enter_3symbols));
        }else {
			Pref.setString(SEARCH_STRING+tabName, searchTextField.getText().toString());
			double pr = seekBar.getProgress();
			// Truncates the squared mapping: progress 5478 stores 100.
			int progress = (int) (pr*pr/DEFAULT_RADIUS);
			Pref.setInt(RADIUS+tabName, progress);

			setResult(NEED_UPDATE);

			return true;
		}

		return false;
	}

	private boolean detectNotEmpty (String text){
		if (text.isEmpty()) return false;
		return true;
	}

	protected boolean failOnEmpty(String str1, String str2) {
		// Fails only when the search is empty and the coordinate text is empty or the single space
		// updateFields writes for no coordinates.
		return (str1.equals("")&&(str2.equals("")||str2.equals(" ")));
	}
	
	/**
	 * Resets the stored values only; the views keep their contents until updateFields runs again.
	 */
	protected void clearAction(){

		Pref.setString(LAT+tabName, "");
		Pref.setString(LNG+tabName, "");
		Pref.setInt(RADIUS+tabName, DEFAULT_RADIUS);
		Pref.setString(SEARCH_STRING+tabName, "");
        setResult(NEED_UPDATE);

	}
}
