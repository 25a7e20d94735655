/*
 * Profile fragment for the account whose id is stored under the userId preference. It requests
 * that account's videos through the VideoMine request and adds a bookmarks section and a grid-mode
 * button to its header. Tapped videos open in the video activity titled with the my-reel string.
 * The header view is inflated once and cached in profileView; refreshList clears that cache so the
 * next getHeader call builds a fresh header.
 */
package com.fentevio.appMain.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.internelEventBus.OnUserClickList;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.Map;

@SuppressLint("InflateParams")
public class MyProfileFragment extends ProfileFragmentBaseFlavors {

	private static final String MY_PROFILE = "my_profile";
	/**
	 * A value in dp that scrollToFirst passes through Utils.dpToPx and truncates to int before
	 * handing it to smoothScrollToPosition.
	 */
	private static final int SCROLL_TO_TOP_POSITION = 55;
	private View profileView;

	@Override
	public String getVideoType() {
		return String.valueOf(7);
	}

	@Override
	public TypedRequests.GetVideoItemsBase setExtraDataForServer(TypedRequests.GetVideoItemsBase gvi) {
		// The id is set before the request reaches the superclass, so anything the base class adds
		// is applied on top of it.
		gvi.setUserId(Pref.getString("userId"));
		return super.setExtraDataForServer(gvi);
	}

	@Override
	protected TypedRequests.GetVideoItemsBase getRequestUrlPart() {
		return new TypedRequests.VideoMine();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Set before delegating, so the name is already in place whenever the base class uses it
		// while building the view.
		setTabReadableName(MY_PROFILE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void constructVideoActivity(String videoId, TypedRequests.GetVideoItemsBase savedRequest, Map<String, Object> requestMap, String tabReadableName) {

		// The tabReadableName argument is not used, and the window title is always the my-reel
		// string.
		ActivityLauncher.constructVideoActivity(new VideoLaunchParameters()
				.setVideoId(videoId)
				.setSavedRequest(savedRequest)
				.setRequestMap(requestMap)
				.setWindowTitle(Utils.getString(R.string.txt_my_reel)));
	}

	@Override
	protected void onCreateUniquePart(View profileView) {
		View profileBookmarks = profileView.findViewById(R.id.profileBookmarks);
		ProfileBookmarksPart profileBookmarksPart = new ProfileBookmarksPart();
		// The bookmarks part is only bound to its view; the fragment keeps no reference to it
		// afterwards.
		profileBookmarksPart.onCreateView(profileBookmarks);
		initGridModeButton(profileView);
	}

	protected void initGridModeButton (View profileView) {
		RelativeLayout viewChangeLayout = (RelativeLayout) profileView.findViewById(R.id.viewChangeLayout);
		final RelativeLayout searchVideoSettings = (RelativeLayout) viewChangeLayout.findViewById(R.id.searchVideoSettings);
		// The search settings inside the view-change layout are always hidden on this screen.
		searchVideoSettings.setVisibility(View.GONE);
		setUpperButtonAction(viewChangeLayout);
		initViewChangeButton(viewChangeLayout);
	}

	private void scrollToFirst() {
		smoothScrollToPosition((int) Utils.dpToPx(SCROLL_TO_TOP_POSITION));
	}

	@Override
	protected void onUserClick (OnUserClickList event) {
		// Any user-click event triggers the scroll; the event's fields are never read.
		scrollToFirst();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.profile_my_profile_cell;
	}

	@Override
	protected void refreshList() {
		// Dropping the cached header makes getHeader inflate a new one when the list is rebuilt.
		profileView = null;
		super.refreshList();
	}

	@Override
	protected RecyclerView.ViewHolder getHeader() {
		LayoutInflater li = (LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cached header is reused across calls, but each call still wraps it in a new
		// ViewHolder.
		if (profileView == null) {
			// With a null parent, the root's layout_ attributes from the XML are not applied; the
			// InflateParams lint suppression on the class covers this call.
			profileView = li.inflate(R.layout.profile_my_profile_cell, null, false);
		}
		return new ProfileViewHolder(profileView);
	}
}
