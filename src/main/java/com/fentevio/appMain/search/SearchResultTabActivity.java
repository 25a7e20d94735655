/*
 * Hosts the search results in two pager tabs: a list at position 0 and a map at position 1. It
 * builds the query parameters that each tab receives through updateSearchString. A non-empty
 * simple search string from the intent is used on its own; otherwise the parameters are read from
 * preferences. The list tab triggers the first query when it reports its creation, and each page
 * switch reruns the query for the tab that is shown.
 */
package com.fentevio.appMain.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.baseActivities.MenuScrollerActivity;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio.appMain.views.tabslib.CustomFragmentPagerAdapter;
import com.fentevio.appMain.views.tabslib.TabPageIndicatorMainFlavors;
import com.fentevio30.R;

import java.util.List;

public class SearchResultTabActivity extends MenuScrollerActivity implements BackgroundChangeable {

	/**
	 * Defaults apply wherever a field is not set: empty strings, both types 2 and radius 0. A
	 * simple search sets only searchString.
	 */
	public static class SearchParameters {
		public int radius;
		public String maxDateString="";
		public String minDateString="";
		public String lngString="";
		public String latString="";
		public int usersType=2;
		public int streamType=2;
		public String searchString="";
	}
	private static final int LIST_TAB = 0;	// position of the list tab
	public static final String SIMPLE_SEARCH_STRING = "SIMPLE_SEARCH_STRING";
	/**
	 * Static handle that is set in onCreate and cleared in onDestroy.
	 */
	public static SearchResultTabActivity runningInstance;
	private UpperMenuBase upperMenu;


	public SearchResultTabActivity() {
		// Tabs are added in the constructor, before onCreate builds the pager adapter. Each tab's
		// index equals its fragment's position, which getByPosition depends on.
		TAB_LIST.add(new TabDescriptor<Fragment>(Utils.getString(R.string.txt_search_list)) {
			@Override
			public Fragment getVideoFragment() {
                return new SearchList().setPosition(LIST_TAB);
			}
		});
		TAB_LIST.add(new TabDescriptor<Fragment>(Utils.getString(R.string.txt_search_map)) {
			@Override
			public Fragment getVideoFragment() {
				return new SearchResultMap().setPosition(1);
			}
		});
	}
	private boolean isCountUpdated=false;

	private boolean isLoaded = false;
	private boolean isExtended;
	private String simpleSearchString;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_tab_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isExtended = bundle.getBoolean("is_extended");
			simpleSearchString = bundle.getString(SIMPLE_SEARCH_STRING);
		}
		runningInstance=this;
		FragmentPagerAdapter adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), TAB_LIST);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicatorMainFlavors indicator = (TabPageIndicatorMainFlavors) findViewById(R.id.indicator);
		indicator.setOnPageSwitch(index -> {

            // If the fragment for this page has not been created yet, the switch starts no query.
            SearchTabBase currentActivity = getByPosition(index);
            if (currentActivity != null) {
                prepareForUpdate(currentActivity);
            }
		});

		indicator.setViewPager(pager);

		new RecordBtn().start(this);
		upperMenu = new UpperMenuWithTitleLollipop().create(this);
		upperMenu.setTitleText(Utils.getString(R.string.txt_search_results));

	}

	private void prepareForUpdate(SearchTabBase currentActivity) {
		SearchParameters searchParameters=new SearchParameters();
		// A non-empty simple search string overrides every stored preference.
		if (simpleSearchString != null && (!simpleSearchString.isEmpty())) {
			searchParameters.searchString = simpleSearchString;
		} else {
			// If no radius preference is stored, 300000 is used.
			searchParameters.radius = Pref.getInt("set_radiussearch_extended_new_search", 300000);

			searchParameters.latString = Pref.getString("set_latsearch_extended_new_search", "");
			searchParameters.lngString = Pref.getString("set_lngsearch_extended_new_search", "");
			searchParameters.minDateString = Pref.getString("min_datesearch_extended_new_search", "");
			searchParameters.maxDateString = Pref.getString("max_datesearch_extended_new_search", "");
			int usersType = Pref.getInt("type_usersearch_extended_new_search", 2),
					streamtype = Pref.getInt("type_streamsearch_extended_new_search", 2);

			// A non-extended search forces both types to 2 and reads its search string from a
			// different preference key than an extended one.
			if (!isExtended) {
				usersType = 2;
				streamtype = 2;
				searchParameters.searchString = Pref.getString("set_search_stringsearch_extended");
			} else {
				searchParameters.searchString = Pref.getString("set_search_stringsearch_extended_new_search");

			}
			searchParameters.usersType=usersType;
			searchParameters.streamType=streamtype;

		}

		currentActivity.updateSearchString(isExtended,searchParameters);
	}

	public void onVideoFragmentCreated(SearchTabBase searchTabBase,int position) {
		// Only the list tab starts the initial load, and only once per activity instance. The map
		// tab first queries when its page is switched to.
		if (position == 0 ) {
			if (!isLoaded) {
				prepareForUpdate(searchTabBase);
			}
			isLoaded = true;
		}
	}

	/**
	 * if activity exists, return. If not, return null (if not initialised)
	 */
	private SearchTabBase getByPosition(int pos) {
		// getFragments may return null, for example before any fragment has been added.
		List<Fragment> allFragments=getSupportFragmentManager().getFragments();
		if(allFragments!=null) {
			for(Fragment fragment:allFragments){
				if( fragment instanceof SearchTabBase){
					SearchTabBase sfb=((SearchTabBase) fragment);
					if(sfb.getPosition()==pos) {
						return sfb;
					}
				}
			}
		}
		return null;

	}

	@Override
	protected void onDestroy() {
		runningInstance=null;

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (upperMenu != null)
			upperMenu.saveState();
		super.onPause();
	}


	public void updateSearchCount(int count){
		Button button=(Button)findViewById(R.id.resultCount);
		if(button!=null){
			// Only the first count is shown. Later calls leave the button text unchanged.
			if(!isCountUpdated){
				button.setText(Integer.toString(count));
				isCountUpdated=true;
			}
		}
	}
}
