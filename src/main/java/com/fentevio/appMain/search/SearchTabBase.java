/*
 * Runs a search request for one result tab and turns its reply into row maps for the subclass to
 * show. updateSearchString resets the shared result state, fills a TypedRequests.SearchFind from
 * the given SearchParameters and sends it, with onResponse as its callback. onResponse builds one
 * string map per video and then hands the users to onParseUsers, which numbers them after the
 * videos. onParseUsers also pushes the combined count to the hosting SearchResultTabActivity.
 * Subclasses get both the map lists and the typed lists through onVideosReady, onUsersReady,
 * onVideoTyped and onUsersTyped.
 */
package com.fentevio.appMain.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.SearchFindParser;
import com.fentevio.appMain.utils.FormatDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public abstract class SearchTabBase extends Fragment {
	public static final String ELEMENT_ID = "element_id";
	public static final String TYPE_USER = "type_user";
	public static final String REPORTER_ID = "user_id";
	public static final String FULL_NAME = "full_name";
	public static final String IMAGE_PATH = "image_path";
	public static final String ELEMENT_MAIN_FIELD = "element_main_field";
	public static final String ORDER_IN_LIST = "order_in_list";
	private static final String USER_STATUS = "status";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	public static final String ALL_TYPES = "3";
	/**
	 * Static, so one counter is shared by every tab instance. Each updateSearchString call resets
	 * it to zero, and both videos and users add to it before the total goes to the activity.
	 */
	protected static int videoCount = 0;
    /**
     * Row maps for videos. It is replaced by a new list at creation and on every new search, so
     * earlier results are not carried over.
     */
    protected List<Map<String, String>> videoList;

	private static final String USER_TYPE = "user_type";
	public static final int SEARCH_LIMIT = 10;
	protected static final String TYPE = "type";
	protected static final String DATE = "date";
	protected int position;
	/**
	 * Pattern for the dates sent to the server: four-digit year, then numeric month and day,
	 * separated by dashes.
	 */
	private static final String DATE_FORMAT = "yyyy-LL-dd";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so the list exists even if onResponse runs before any
		// search has reset it.
		videoList = new ArrayList<>();
		super.onCreate(savedInstanceState);
	}

	public int getPosition() {
		return position;
	}


	protected TextView noElementsText;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The instance is not kept across configuration changes, so a recreated tab starts with
		// fresh fields.
		setRetainInstance(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Sends one search built from searchParameters; isExtended decides whether location and date
	 * filters are added. The reply comes back through the callback to onResponse.
	 */
	public void updateSearchString(boolean isExtended, SearchResultTabActivity.SearchParameters searchParameters) {
		videoList = new ArrayList<>();
		videoCount = 0;

		int radius = searchParameters.radius;
		TypedRequests.SearchFind searchFind = new TypedRequests.SearchFind();
		searchFind.setOnResultCallback(new TypedRequests.TypedRequestsBase.ResultInterface() {
			@Override
			public void onEvent(Object o) {
				onResponse((SearchFindParser) o);
			}
		});

		String latString = searchParameters.latString;
		String lngString = searchParameters.lngString;
		// Location and radius are sent only for an extended search with both coordinates given.
		if (!latString.isEmpty() && !lngString.isEmpty() && isExtended) {
			searchFind.setRadius(radius);
			ServerObject location = new ServerObject();
			// If a coordinate fails to parse, the exception is ignored and the location is still
			// set with whatever was put before the failure.
			try{
				location.put("lat", Double.valueOf(latString));
				location.put("lon", Double.valueOf(lngString));
			}catch (NumberFormatException e){

			}
			searchFind.setLocation(location);
		}

		String minDateString = searchParameters.minDateString;
		String maxDateString = searchParameters.maxDateString;

		// If only one date is set, it is used for both ends, giving a one-day range. If both are
		// empty, or the search is not extended, no dates are sent.
		if(minDateString.isEmpty()){
			minDateString=maxDateString;
		}

		if(maxDateString.isEmpty()){
			maxDateString=minDateString;
		}

		// Stored dates are epoch milliseconds as text. Each one is turned into a calendar day in
		// the device time zone before it is sent.
		if (!minDateString.equals("") && isExtended) {
			Long minDate = Long.valueOf(minDateString);
			Calendar minCalendar = Calendar.getInstance();
			minCalendar.setTimeInMillis(minDate);
			String minStr = new SimpleDateFormat(DATE_FORMAT).format(minCalendar.getTime());
			searchFind.setStartTs(minStr);
		}


		if (!maxDateString.equals("") && isExtended) {
			Long maxDate = Long.valueOf(maxDateString);
			Calendar maxCalendar = Calendar.getInstance();
			maxCalendar.setTimeInMillis(maxDate);
			String maxStr = new SimpleDateFormat(DATE_FORMAT).format(maxCalendar.getTime());
			searchFind.setEndTs(maxStr);
		}

		int usersType = searchParameters.usersType;
		int streamType = searchParameters.streamType;

		String searchString = searchParameters.searchString;

		if (noElementsText != null) {
			noElementsText.setVisibility(View.GONE);
		}

		searchFind.setLimit(SEARCH_LIMIT);
		searchFind.setScope("reelcam");
		if (!searchString.isEmpty()) {
			searchFind.setQuery(searchString);
		}

		// Selector indices are shifted by one, so index 2 is sent as 3, the value of ALL_TYPES.
		searchFind.setTypeUser(usersType+1);
		searchFind.setTypeStream(streamType+1);
		searchFind.make();
	}

	/**
	 * On a null response no rows are built and users are not parsed, but the subclass still gets
	 * the current videoList and an empty typed list. Otherwise videos are converted first, then
	 * users.
	 */
	final void onResponse(SearchFindParser response){
		ArrayList<VideoData> typedVideoList = new ArrayList<>();
		if (response!=null){
			ArrayList<VideoData> videoMap = response.videosData;

		for (int i = 0; i < videoMap.size(); i++) {
			VideoData video = videoMap.get(i);
			String videoSubject = video.getVideoSubject();
			// start is in seconds. Multiplying by 1000 gives milliseconds for FormatDate, e.g.
			// 1500000000 becomes 1500000000000.
			Long time = video.getStart() * 1000L;
			String date = FormatDate.format(time);
			String reporterId = video.getReporterId();
			// ORDER_IN_LIST is the index within this reply's video list, starting at 0.
			HashMap<String, String> data = createDataItem(
					Integer.toString(i), reporterId, date);
			videoCount++;
			onNewVideo();

				data.put(IMAGE_PATH, (video.getScreen1()));

			data.put(LATITUDE, video.getLat());
			data.put(LONGITUDE, video.getLng());
			data.put(ELEMENT_MAIN_FIELD, videoSubject);
			data.put(ELEMENT_ID, video.getId());
			// Video maps carry no TYPE entry; only user maps set TYPE to TYPE_USER.
			videoList.add(data);
			typedVideoList.add(video);
		}
		ArrayList<UserData> users = response.usersData;
		// Users get the video count as their start, so their ORDER_IN_LIST continues after the
		// last video.
		onParseUsers(users, videoMap.size());}
		onVideosReady(videoList);
		onVideoTyped(typedVideoList);
	}

	private void onNewVideo() {
	}

	private String getFirstScreen( ServerObject serverData) {

		return serverData.optServerObject("shot_urls").optString("screen1");
	}

	protected void showNoVideoText() {
	}

	/**
	 * With 4 videos and 2 users, the users get order 4 and 5. If no other tab touched the shared
	 * videoCount since the reset, the count sent is 6.
	 */
	private void onParseUsers(ArrayList<UserData> usersMap, int beginPos) {
		List<Map<String, String>> usersList=new ArrayList<>();
		ArrayList<UserData> typedUsersList=new ArrayList<>();
		Map<String, String> userData;
			for (int i = 0; i < usersMap.size(); i++) {
				UserData user = usersMap.get(i);
				String lat = user.getLat();
				String lng = user.getLng();
				userData = new HashMap<>();
				userData.put(ORDER_IN_LIST, Integer.toString(beginPos + i));
				userData.put(IMAGE_PATH, user.getBigPhoto());
				userData.put(ELEMENT_ID, user.getId());
				userData.put(TYPE, TYPE_USER);
				userData.put(FULL_NAME, user.getFullname());
				userData.put(LATITUDE, lat);
				userData.put(LONGITUDE, lng);
				userData.put(USER_TYPE, String.valueOf(user.getUserType()));
				userData.put(USER_STATUS, user.getUserStatus());
				usersList.add(userData);
				typedUsersList.add(user);
				videoCount++;
			}
			Activity parent = getActivity();
		// getActivity is null when the fragment is detached, and then the count update is skipped.
		// The host must be a SearchResultTabActivity for the cast to succeed.
		if (parent != null) {
			SearchResultTabActivity searchResultTabActivity = (SearchResultTabActivity) parent;
			searchResultTabActivity.updateSearchCount(videoCount);
		}
		onUsersReady(usersList);
		onUsersTyped(typedUsersList);
	}

	protected void onVideosReady(List<Map<String, String>> videoList) {
	}

	/**
	 * Receives the user row maps, despite the parameter name.
	 */
	protected abstract void onUsersReady(List<Map<String, String>> videoList);

	protected abstract void onUsersTyped(ArrayList<UserData> usersList);

	protected abstract void onVideoTyped(ArrayList<VideoData> videoList);

	/**
	 * Starts a video row map with its order, reporter id and display date; the caller adds the
	 * remaining fields.
	 */
	private HashMap<String, String> createDataItem(String orderInList,
			String reporterId, String date) {
		HashMap<String, String> entrance = new HashMap<String, String>();
		entrance.put(ORDER_IN_LIST, orderInList);
		entrance.put(REPORTER_ID, reporterId);
		entrance.put(DATE, date);

		return entrance;
	}

	/**
	 * Returns this so the position can be set in the same expression that creates the tab.
	 */
	public SearchTabBase setPosition(int i) {
		position = i;
		return this;
	}
}
