/*
 * A search-results tab that lists found users and videos, with clicks that open a profile or a
 * video screen. When its view is created it reports itself to SearchResultTabActivity, which may
 * start the first query through updateSearchString. The base class then calls onUsersReady, which
 * appends rows to the shared videoList, and onVideosReady, which builds a SimpleAdapter over that
 * list. A custom binder turns each row's order_in_list value back into a list index, then fills
 * names, images and click targets. onStop empties the list, and onStart reruns the saved query.
 */
package com.fentevio.appMain.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchList extends SearchTabBase {
	private static final int AVATAR_WIDTH = 66;

	private static final String OPEN_PROFILE_ACTIVITY_FROM_SEARCH_LIST = "open_profile_activity_from_search_list";
	private static final String SEARCH_LIST_CREATED = "search_list_created";
	private static final String OPEN_VIDEO_ACTIVITY_FROM_SEARCH_LIST = "open_video_activity_from_search_list";


	/**
	 * Stays false until the first onStart, so only later starts repeat the query themselves.
	 */
	private boolean isLoaded = false;

	private SimpleAdapter arrayAdapter;
	private ListView dataListView;
	private boolean isExtended;
	private SearchResultTabActivity.SearchParameters searchParameters;
	/**
	 * Image views bound since the last onStart. It is recreated in onStart and set to null in
	 * onStop, so the binder checks it for null before adding.
	 */
	private Set<View> usedItems = new HashSet<View>();
	/** Name text size of a freshly inflated cell, taken from the first bound name view. */
	private Float defaultNameTextSize;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_tab, null);
		noElementsText = (TextView) view.findViewById(R.id.noElementsText);
		FlurryUtils.logEvent(SEARCH_LIST_CREATED);
		dataListView = (ListView) view.findViewById(R.id.listToScroll);
		// For the list tab (position 0), the activity issues the first query from here. That is
		// why onStart skips the query the first time.
		notifyParent();
		return view;
	}

	private void notifyParent() {
		if (getActivity() instanceof SearchResultTabActivity) {
			((SearchResultTabActivity) getActivity()).onVideoFragmentCreated(this, position);
		}
	}

	@Override
	public void onStart() {
		usedItems = new HashSet<View>();
		super.onStart();
		// Later starts must query again because onStop cleared videoList. They reuse the
		// parameters stored by updateSearchString.
		if (isLoaded) {
			updateSearchString(isExtended, searchParameters);
		}
		isLoaded = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		usedItems=null;
		// Clearing the shared list and notifying the adapter empties the visible rows until the
		// next query refills them.
		videoList.clear();
		if (arrayAdapter != null) {
			arrayAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void updateSearchString(boolean isExtended,SearchResultTabActivity.SearchParameters searchParameters) {
		this.isExtended=isExtended;
		// Stored so that onStart can repeat the same query after a stop.
		this.searchParameters=searchParameters;
		
		super.updateSearchString(isExtended,searchParameters);
	}

	@Override
	protected void onVideoTyped(ArrayList<VideoData> typedVideoList) {
		// not implemented here
	}

	@Override
	protected void onVideosReady(List<Map<String, String>> videosL) {
		if (getActivity() == null) {
			return;
		}
		// Four views receive the row's order_in_list string, which the binder parses back into a
		// videoList index. dateField gets "date", and because the binder returns false for it,
		// SimpleAdapter binds it the default way.
		String[] from = new String[] { "order_in_list", "order_in_list", "date", "order_in_list", "order_in_list" };
		int[] to = new int[] { R.id.city, R.id.userName, R.id.dateField, R.id.videoPic, R.id.avatarPic };
		arrayAdapter = new SimpleAdapter(getActivity(), videoList, R.layout.search_cell, from, to);
		arrayAdapter.setViewBinder((view, data, textRepresentation) -> {
			boolean isChanged = false;
			UserDbWorker source;

			if (view.getId() == R.id.userName && data != null) {
				// data must be a decimal string. If the index is at or past videoList.size(), the
				// view keeps its previous content.
				int index = Integer.valueOf((String) data);
				if (index < videoList.size()) {

					Map<String, String> si = videoList.get(index);

					String userId;
					String type = si.get("type");
					// The first bound cell's size is remembered in pixels. A recycled view that a
					// user row switched to 18sp can then be restored for a video row.
					if (defaultNameTextSize == null) {
						defaultNameTextSize = ((TextView) view).getTextSize();
					}
					// Each binding gets a fresh token. The async name lookup writes only if the
					// view still carries that token, so a recycled view never shows another row's
					// name.
					final Object bindToken = new Object();
					view.setTag(bindToken);
					((TextView) view).setText("");
					// In user rows, element_id is the user and the name is inline. In other rows,
					// user_id is the owner and the name is fetched.
					if (type != null && type.equals("type_user")) {
						userId = si.get("element_id");
						((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						((TextView) view).setText(si.get("full_name"));
					} else {
						userId = si.get("user_id");
						((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNameTextSize);


						// A weak reference keeps a pending lookup from holding the view alive.
						final WeakReference<TextView> v = new WeakReference<TextView>((TextView) view);
						source = new UserDbWorker();
						source.getObservable(userId).subscribe(user -> {
							TextView tv = v.get();
							if (tv != null && tv.getTag() == bindToken) {
								tv.setText(user.getFullnameSafe());
							}
						}, e -> ((Throwable) e).printStackTrace());
					}
					// On a video row, clicking the name opens the owner's profile, identified by
					// user_id, not the video.
					view.setOnClickListener(v -> {
						onUserClick(userId);
					});

				}
				// Returns true even when the index is out of range, so SimpleAdapter never
				// overwrites these views.
				isChanged = true;
			} else if ((view.getId() == R.id.city || view.getId() == R.id.videoPic || view.getId() == R.id.avatarPic)
					&& data != null) {

				int index = Integer.valueOf((String) data);
				if (index < videoList.size()) {
					Map<String, String> si = videoList.get(index);
					String userId = si.get("element_id");
					String type = si.get("type");
					if (view.getId() == R.id.city) {
						// The city field shows element_main_field, or empty text if it is missing.
						// Clicking it opens the video with element_id.
						String text = si.get("element_main_field");
						if (text == null) {
							text = "";
						}
						((TextView) view).setText(text);
						view.setOnClickListener(v -> {
							onVideoClick(userId);
						});

					} else {
						if (usedItems != null) {
							usedItems.add(view);
						}
						// Both images are first cleared, hidden and made unclickable, so a
						// recycled cell cannot show or act on the previous row. Only one is then
						// shown: avatarPic for user rows and videoPic for the others.
						String imgurl = si.get("image_path");
						((ImageView) view).setImageBitmap(null);
						((ImageView) view).setVisibility(View.INVISIBLE);
						view.setOnClickListener(null);

						if (type != null && type.equals("type_user")) {
							if (view.getId() == R.id.avatarPic) {
								PicassoImage.load(imgurl, (ImageView) view);
								setupClickOnUser(view, userId);
								view.setVisibility(View.VISIBLE);
							}
						} else {
							if (view.getId() == R.id.videoPic) {
								PicassoImage.load(imgurl, (ImageView) view);
								view.setOnClickListener(v -> {
									onVideoClick(userId);
								});
								view.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				isChanged = true;
			}

			return isChanged;

		});
		if (dataListView != null) {
			dataListView.setAdapter(arrayAdapter);
			// The empty-result text is shown only once the list view exists and the inherited
			// videoCount is zero.
			if (videoCount == 0) {
				showNoVideoText();
			}
		}
	}

	private void setupClickOnUser(View view, String userId) {
		view.setOnClickListener(v -> {
			onUserClick(userId);
		});

	}

	@Override
	protected void showNoVideoText() {
		if (noElementsText != null) {
			noElementsText.setVisibility(View.VISIBLE);
			noElementsText.setText(getResources().getString(R.string.txt_no_results));
		}
	}



	@Override
	protected void onUsersTyped(ArrayList<UserData> typedUsersList) {
		// not implemented here
	}

	@Override
	protected void onUsersReady(List<Map<String, String>> usersList) {
		// User rows go into the same videoList the adapter reads, so both kinds of result share
		// one list.
		for (Map<String, String> userData : usersList) {
			videoList.add(userData);
		}
	}

	private void onVideoClick(String id) {
		ActivityLauncher.constructVideoActivity(
				new VideoLaunchParameters().setVideoId(id).setWindowTitle(Utils.getString(R.string.txt_advanced_search)));
		FlurryUtils.logEvent(OPEN_VIDEO_ACTIVITY_FROM_SEARCH_LIST);
	}

	public void onUserClick(String id) {
		FlurryUtils.logEvent(OPEN_PROFILE_ACTIVITY_FROM_SEARCH_LIST);
		ActivityLauncher.constructProfileActivity(id);
	}

	@Override
	public void onDestroy() {
		// Nulling the list view lets a late onVideosReady skip setAdapter after destruction.
		dataListView=null;
		super.onDestroy();
	}
}
