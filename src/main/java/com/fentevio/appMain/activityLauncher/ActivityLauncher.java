/*
 * Static entry points that open the app's screens. Each builds an Intent for a target screen, adds
 * the extras that screen needs and FLAG_ACTIVITY_NEW_TASK, and starts it through
 * MainApplication.getContext(), so callers do not need an Activity of their own. Some launches run
 * a check first: other users' profiles wait on GetIsDeleted, videos wait on a VideoDbWorker lookup
 * that sets the live flag, and several screens open only when
 * CutVersion.makeGeneralRestrictedWarning() returns false. The class keeps no state of its own;
 * constructHomeActivity both reads and resets a shared preference.
 */
package com.fentevio.appMain.activityLauncher;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;

import com.fentevio.appMain.appSettings.CONST;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.application.PreviewActivity;
import com.fentevio.appMain.baseActivities.PhotoForReelActivity;
import com.fentevio.appMain.bookmarks.BookmarksActivity;
import com.fentevio.appMain.chat.ChatsListActivity;
import com.fentevio.appMain.chat.OurChatActivity;
import com.fentevio.appMain.chat.VideoCommentsActivityFlavors;
import com.fentevio.appMain.followers.FollowersActivity;
import com.fentevio.appMain.followers.MyFriendsActivity;
import com.fentevio.appMain.help.HelpTabActivity;
import com.fentevio.appMain.help.TutorialHelper;
import com.fentevio.appMain.history.HistoryActivityFlavors;
import com.fentevio.appMain.logs.SendLogsActivity;
import com.fentevio.appMain.map.OnlineUsersMapActivity;
import com.fentevio.appMain.map.ProfileMapActivity;
import com.fentevio.appMain.model.GetIsDeleted;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.player.LandscapeVideoActivity;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio.appMain.profile.MyProfileActivityFlavors;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.search.SearchResultTabActivity;
import com.fentevio.appMain.searchExtended.SearchExtendedActivity;
import com.fentevio.appMain.server.ComplexParameter;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.settings.SettingsTabActivity;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class ActivityLauncher {

    /**
     * Log tag for the launch message written in constructVideoActivity.
     */
    private static final String ACTIVITY_LAUNCHER = "activity_launcher";

    /**
     * Extra key on the home intent; it is true on every home launch except the single first launch
     * that constructHomeActivity detects.
     */
    public static final String HOME_WAS_PRESSED = "home_was_pressed";

    /**
     * Opens the support account by passing the backend's system user id as an ordinary user id, so
     * it goes through the same routing and deleted check as any other profile.
     */
    public static void constructSupportActivity() {
        constructProfileActivity(SettingsFromBackend.settingsFromServer.systemUserId);
    }

	/**
	 * Chooses between two profile screens. Guests always go through checkIfUserDeleted, even with
	 * their own, null or empty id. A signed-in user asking for a different non-empty id also goes
	 * through it. Any other case opens the own-profile screen at once. Example: with stored userId
	 * "42" and no guest, userID "42" or null opens MyProfileActivityFlavors, while userID "7"
	 * starts the asynchronous check.
	 */
	public static void constructProfileActivity(final String userID) {
		String ourUserId = Pref.getString("userId");
		Intent intent = null;

		if (CutVersion.getIsGuest() || (userID != null && !userID.isEmpty() && !userID.equals(ourUserId))) {
			// The check starts its screen itself when the observable emits, so intent stays null
			// here and the block below starts nothing.
			checkIfUserDeleted(userID);
		} else {
			intent = new Intent(MainApplication.getContext(), MyProfileActivityFlavors.class);
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainApplication.getContext().startActivity(intent);
		}

	}

	/**
	 * Another user's profile opens only when the GetIsDeleted observable emits a value. On an
	 * error the stack trace is printed and nothing is shown to the user.
	 */
	private static void checkIfUserDeleted(final String userID) {
		Observable<UserData> observable =  GetIsDeleted.getObservable(userID);
		observable.subscribe(new Action1<UserData>() {
			@Override
			public void call(UserData userData) {
				// user exists

				Intent intent = new Intent(MainApplication.getContext(), UsersProfileActivityFlavors.class);
				intent.putExtra("user_id", userID);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainApplication.getContext().startActivity(intent);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Opens the online users map with no extras, then records the analytics event after the start
	 * call.
	 */
	public static void constructOnlineUsersMap() {
		Intent intent = new Intent(MainApplication.getContext(), OnlineUsersMapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainApplication.getContext().startActivity(intent);
		FlurryUtils.logEvent("construct_online_users_map");
	}

    /**
     * Opens a chat only for a non-empty id other than the stored userId. Null, empty or own ids
     * show a toast instead. The open_chat event is logged in every case, even when no chat screen
     * starts.
     */
    public static void constructChatActivity(final String userID) {
        String ourUserId = Pref.getString("userId");
        Intent intent = null;

        if (userID != null && !userID.isEmpty() && ! userID.equals(ourUserId)) {
            intent = new Intent(MainApplication.getContext(), OurChatActivity.class);
            intent.putExtra("user_id", userID);
        } else {
            Utils.makeTaost(Utils.getString(R.string.txt_no_data_user));
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getContext().startActivity(intent);
        }
        FlurryUtils.logEvent("open_chat");

    }

    /**
     * The given string becomes the simple search text, and is_extended is always sent as true.
     */
    public static void constructSearchResultActivity(String subscriptionsLink) {
        Intent intent = new Intent(MainApplication.getContext(), SearchResultTabActivity.class);
        intent.putExtra("is_extended", true);
        intent.putExtra("SIMPLE_SEARCH_STRING", subscriptionsLink);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
        FlurryUtils.logEvent("construct_search_result_activity");
    }

	/**
	 * Opening is deferred until the database observable calls back. A null record keeps whatever
	 * live value the caller set, and in either case openVideoActivity runs from the subscriber,
	 * not from this method.
	 */
	public static void constructVideoActivity(final VideoLaunchParameters videoLaunchParameters) {
		/*
		 * We need to get status 'live' for video.
		 */
		VideoDbWorker videoDbWorker = new VideoDbWorker();

		Observable<VideoData> observable = videoDbWorker.getObservable(videoLaunchParameters.getVideoId());
		observable.subscribe(new Action1<VideoData>() {
			@Override
			public void call(VideoData responseData) {
				if (responseData != null) {
					boolean isLive = responseData.getVideoIsLive();
					// This changes the caller's parameters object, which openVideoActivity then
					// reads through isLive().
					videoLaunchParameters.setLive(isLive);
				}

				MLog.i(ACTIVITY_LAUNCHER, "launching video activity with title " +
						StringUtils.getOrEmpty(videoLaunchParameters.getWindowTitle()));

				openVideoActivity(videoLaunchParameters);
			}
		},
		new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// Only a BaseErrorParser carrying code 403 or 404 produces a toast. Every other
				// error is dropped silently, and no video screen opens on any error.
				if (throwable instanceof BaseErrorParser) {
					int errorCode = ((BaseErrorParser) throwable).getCode();
					if (errorCode == 403 || errorCode == 404) //video is_deleted 404 or privacy 403...
					{
						Utils.makeTaost(Utils.getString(R.string.txt_was_deleted_or_not_loaded)); 
					}
				}
			}
		});
	}

	/**
	 * Builds the player intent directly, without the database lookup. An empty video id shows a
	 * toast and starts nothing. The landscape flag chooses the screen class and is also copied
	 * into the extras.
	 */
	public static void openVideoActivity(VideoLaunchParameters videoLaunchParameters) {

		Intent intent = null;

		if (!StringUtils.isEmpty(videoLaunchParameters.getVideoId())) {
			intent = new Intent(MainApplication.getContext(),
					videoLaunchParameters.isLandscape() ? LandscapeVideoActivity.class : VideoActivityFlavors.class);

			// Extras from the caller's bundle are kept. The keys written below replace any caller
			// values that use the same names.
			Bundle bundle = videoLaunchParameters.getBundle();

			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("video_id", videoLaunchParameters.getVideoId());

			serializeData(videoLaunchParameters.getSavedRequest(), videoLaunchParameters.getRequestMap(), bundle);

			// auto_play is set to true for every launch through this path.
			bundle.putBoolean("auto_play", true);
			bundle.putBoolean("is_live", videoLaunchParameters.isLive());
			bundle.putBoolean("is_landscape", videoLaunchParameters.isLandscape());


			// Zero means there is no earlier playback position, so neither already_played_time nor
			// saved_state_video_id is written. For example, 0 skips both keys, while 15000 stores
			// 15000 together with the video id.
			if (videoLaunchParameters.getAlreadyPlayedTime() != 0) {
				bundle.putLong("already_played_time",
						videoLaunchParameters.getAlreadyPlayedTime());

				//this video was played, saved state should be restored after activity was restored.
				bundle.putString("saved_state_video_id", videoLaunchParameters.getVideoId());
			}

			bundle.putBoolean("hide_controls_first_time", videoLaunchParameters.isHideControlsFirstTime());
			// When the title is null the window_title key is left out, so no null value is stored.
			if (videoLaunchParameters.getWindowTitle() != null) {
				bundle.putString("window_title", videoLaunchParameters.getWindowTitle());
			}

			intent.putExtras(bundle);

		} else {
			Utils.makeTaost(Utils.getString(R.string.txt_no_data_video));
		}

		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainApplication.getContext().startActivity(intent);
		}
	}

	/** Create json with all request elements. (save non-serializable values to more primitive types) **/
	private static void serializeData(TypedRequests.GetVideoItemsBase savedRequest, Map<String, Object> requestMap,
			Bundle bundle) {

		// Both inputs are required. If either one is null, neither savedRequest nor requestMap
		// goes into the bundle.
		if (savedRequest == null || requestMap == null) { return; }

		ServerObject useForSaving = new ServerObject();

		for (String key : requestMap.keySet()) {
			Object value = requestMap.get(key);
			// ComplexParameter entries are stored by their value field and all other values as
			// they are. Example: {page: 2, filter: ComplexParameter holding X} becomes {page: 2,
			// filter: X} in the JSON.
			if (value instanceof ComplexParameter) {
				useForSaving.put(key, ((ComplexParameter) value).value);
			} else {
				useForSaving.put(key, requestMap.get(key));
			}
		}

		useForSaving.toJSONString();

		// The request object travels as a Serializable, while the map travels as the JSON text
		// built above.
		bundle.putSerializable("savedRequest", savedRequest);
		bundle.putString("requestMap", useForSaving.toJSONString());
	}

    /**
     * When the restricted warning returns true, nothing opens and the open_chat_list event is not
     * logged.
     */
    public static void constructChatListsActivity() {
        if(!CutVersion.makeGeneralRestrictedWarning()) {
            Intent intent = new Intent(MainApplication.getContext(), ChatsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getContext().startActivity(intent);
            FlurryUtils.logEvent("open_chat_list");
        }
    }

    /**
     * Hands the work entirely to TutorialHelper.create(); no intent is built here.
     */
    public static void constructTutorialActivity() {
        TutorialHelper.create();
    }

    public static void constructIFollowActivity()
    {
        // The null id makes the overload below leave the user_id extra out.
        constructIFollowActivity(null); // construct the users list for current user
    }

    /**
     * user_id is added only when it is non-null. The map, comments and followers launchers below
     * follow the same pattern.
     */
    public static void constructIFollowActivity(String userId) {
        Intent intent = new Intent(MainApplication.getContext(), MyFriendsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (userId != null) {
            intent.putExtra("user_id", userId);
        }
        MainApplication.getContext().startActivity(intent);
    }

    public static void constructUsersMapActivity(String userId) {
        Intent intent = new Intent(MainApplication.getContext(), ProfileMapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (userId != null) {
            intent.putExtra("user_id", userId);
        }
        MainApplication.getContext().startActivity(intent);
    }

    /**
     * With a null videoId the comments screen starts without any video_id extra.
     */
    public static void constructVideoCommentsActivity(String videoId) {
        Intent intent = new Intent(MainApplication.getContext(), VideoCommentsActivityFlavors.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (videoId != null) {
            intent.putExtra("video_id", videoId);
        }
        MainApplication.getContext().startActivity(intent);
    }

    /**
     * is_back_camera is always sent, while video_title is sent only when it is non-null.
     */
    public static void constructPhotoForReelActivity(boolean isBackCamera, String videoTitle)
    {
        Intent intent = new Intent(MainApplication.getContext(), PhotoForReelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("is_back_camera", isBackCamera);

        if(videoTitle != null)
        {
            intent.putExtra("video_title", videoTitle);
        }

        MainApplication.getContext().startActivity(intent);
    }

    public static void constructFollowersActivity()
    {
        constructFollowersActivity(null);
    }

    /**
     * With a null userId neither extra is sent, because the system-user comparison happens only
     * inside the non-null branch. The comparison calls equals on userId, so a null system id just
     * yields false.
     */
    public static void constructFollowersActivity(String userId) {
        Intent intent = new Intent(MainApplication.getContext(), FollowersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (userId != null) {
            intent.putExtra("user_id", userId);
            // The screen titles the system user's followers as friends.
            if (userId.equals(SettingsFromBackend.settingsFromServer.systemUserId)) {
                intent.putExtra("user_type", UserRoles.SYSTEM_USER_TYPE);
            }
        }
        MainApplication.getContext().startActivity(intent);
    }

    /**
     * Opens the system's downloads view through the DownloadManager action instead of an app
     * screen.
     */
    public static void constructDownloadManager() {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    public static void constructBookmarksActivity()
    {
        if(!CutVersion.makeGeneralRestrictedWarning()) {
            Intent intent = new Intent(MainApplication.getContext(), BookmarksActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            MainApplication.getContext().startActivity(intent);
        }
    }

    /**
     * Always opens the extended search screen with the same fixed tab_name value; the caller
     * passes nothing.
     */
    public static void constructSearchActivity() {
        // i think we should just send intent to extended
        Intent intent = new Intent(MainApplication.getContext(), SearchExtendedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab_name", "search_extended_new_search");

        MainApplication.getContext().startActivity(intent);
    }

    public static void constructPreviewActivity() {
        Intent intent = new Intent(MainApplication.getContext(), PreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    public static void constructHomeActivity() {
        Intent intent = new Intent(MainApplication.getContext(), MainTabActivity.class);
        // The first visit after a registration is started as a first launch, once.
        boolean first = Pref.getInt(CONST.FIRST, 0) == 1;
        // The flag is cleared before the start call, so only the first call after it was set to 1
        // sees true. Example: stored 1 sends FIRST=true and HOME_WAS_PRESSED=false and then stores
        // 0; stored 0 or no value sends the opposite pair.
        Pref.setInt(CONST.FIRST, 0);
        intent.putExtra(CONST.FIRST, first);
        intent.putExtra(HOME_WAS_PRESSED, !first);
        // setFlags replaces any earlier flags. CLEAR_TASK together with NEW_TASK clears the
        // existing task before home starts, so Back does not lead to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    /**
     * Uses the same restricted gate as the chat list. setFlags is used here where other launchers
     * use addFlags, but on a fresh intent both leave only NEW_TASK set.
     */
    public static void constructHistory() {
        if(!CutVersion.makeGeneralRestrictedWarning()) {
            Intent intent = new Intent(MainApplication.getContext(), HistoryActivityFlavors.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getContext().startActivity(intent);
        }
    }

    public static void constructFeedback() {
        Intent intent = new Intent(MainApplication.getContext(), SendLogsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getContext().startActivity(intent);
    }

    public static void constructSettings() {
        Intent intent = new Intent(MainApplication.getContext(), SettingsTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        MainApplication.getContext().startActivity(intent);
    }

    /**
     * position is passed as default_tab without any range check.
     */
    public static void constructHelp(int position) {
        Intent intent = new Intent(MainApplication.getContext(), HelpTabActivity.class);
        intent.putExtra("default_tab", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        MainApplication.getContext().startActivity(intent);
    }
    
    /**
     * Switches tabs in place only when the current activity is a MainTabActivity. From any other
     * screen, or when there is no current activity, it does nothing.
     */
    public static void launchRecentTab(){
        Activity currActivity = MainApplication.getCurrentActivity();
        if(currActivity instanceof MainTabActivity){
            ((MainTabActivity)currActivity).goToRecentTab();
        }
    }
}
