/*
 * Video list tab whose contents follow a user-defined filter kept in Pref, under keys suffixed
 * with the tab name. The upper button opens SearchSetActivity, and when it returns with result
 * code 2 the list is cleared and reloaded. Each load asks getRequestUrlPart for the request type:
 * the recent feed when the stored filter is empty, the search feed otherwise.
 * setExtraDataForServer then fills the search parameters from the same preferences.
 */
package com.fentevio.appMain.videoListViews;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.searchExtended.SearchSetActivity;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class BaseSetVideoFragment extends VideoFragmentFlavors
{
	/**
	 * Suffix for every Pref key this fragment reads, so that several set tabs keep separate
	 * filters. It must be set before any load.
	 */
	private String tabName = null;
	private static final int SEARCH_SET = 1;
	private boolean isUseRecent = false;

	public static final String TEXT_COLOR = "#ffffff";
	private static final String RETURNED_TO_SET_LIST_SEARCH_DATA = "returned_to_set_list_search_data";
	private static final String ON_VIDEO_SET_CLICK = null;

	@Override
	public String getVideoType()
	{
		return String.valueOf(12);
	}

	@Override
	public boolean enabledCacheForWindow()
	{
		return false;
	}

	@Override
	protected void setUpperButtonAction(View topLayout)
	{
		TextView customButtonText = (TextView) topLayout.findViewById(R.id.customButtonText);
		customButtonText.setText(Utils.getString(R.string.txt_specify_filter_for_videos));

		RelativeLayout customButton = (RelativeLayout) topLayout.findViewById(R.id.searchVideoSettings);
		customButton.setVisibility(View.VISIBLE);

		customButton.setOnClickListener(v -> onSearch());
	}

	public void setTabName(String tabName)
	{
		this.tabName = tabName;
	}

	public void onSearch()
	{
		Intent intent = new Intent(getActivity(), SearchSetActivity.class);
		intent.putExtra("tab_name", tabName);
		startActivityForResult(intent, SEARCH_SET);

		FlurryUtils.logEvent(ON_VIDEO_SET_CLICK);
	}

	@Override
	protected TypedRequests.GetVideoItemsBase getRequestUrlPart()
	{
		// The flag is worked out from the stored filter first, so the request always matches it.
		isUseRecent = isFilterEmpty();
		return isUseRecent ? new TypedRequests.VideoRecent() : new TypedRequests.VideoSearchFind();
	}

	private boolean isFilterEmpty()
	{
		// The filter counts as empty only when latitude, longitude and search text are all blank
		// and the user type is still at its default of 2.
		return Pref.getString("set_lat" + tabName, "").equals("") && Pref.getString("set_lng" + tabName, "").equals("")
				&& Pref.getString("set_search_string" + tabName, "").equals("") && Pref.getInt("set_users" + tabName, 2) == 2;
	}

	@Override
	public TypedRequests.GetVideoItemsBase setExtraDataForServer(TypedRequests.GetVideoItemsBase itemGetter)
	{
		int radius = Pref.getInt("set_radius" + tabName, 300000);
		int type_of_user = Pref.getInt("set_users" + tabName, 2);
		String lat = Pref.getString("set_lat" + tabName, "");
		String lon = Pref.getString("set_lng" + tabName, "");
		String search_string = Pref.getString("set_search_string" + tabName, "");

		if(isFilterEmpty())
		{
			isUseRecent = true;
		}
		else
		{
			isUseRecent = false;

			itemGetter.setQuery(search_string);
			// Location is sent only when both coordinates are stored. A stored value that is not
			// numeric makes Double.valueOf throw.
			if(!lat.isEmpty() && !lon.isEmpty())
			{
				double latD = Double.valueOf(lat);
				double lonD = Double.valueOf(lon);
				itemGetter.setRadius(radius);
				ServerObject location = new ServerObject();
				location.put("lat", latD);
				location.put("lon", lonD);
				itemGetter.setLocation(location);
			}
			// The stored user type is shifted by one before sending, so the default of 2 goes out
			// as 3.
			itemGetter.setTypeUser(type_of_user + 1);
			itemGetter.setScope("reelcam");
			itemGetter.setTypeStream(0);
		}

		return super.setExtraDataForServer(itemGetter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the search screen means the filter was changed, so the list is
		// rebuilt from scratch.
		if(requestCode == SEARCH_SET && resultCode == 2)
		{
			clearList();
			showList();

			FlurryUtils.logEvent(RETURNED_TO_SET_LIST_SEARCH_DATA);
		}
	}

	/**
	 * Uses the application context rather than the fragment's, so it works before the fragment is
	 * attached, for example in subclass constructors.
	 */
	public static String getStringR(int id)
	{
		return MainApplication.getContext().getString(id);
	}
}
