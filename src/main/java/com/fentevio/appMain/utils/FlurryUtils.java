/*
 * Builds analytics event parameter maps and sends them through FlurryAgent. logEvent adds the
 * logged-in user id when present, the app's version name (read from the package manager once and
 * cached in a static field), and the API URL, then logs the event; track is the shared helper that
 * creates the map on demand and skips null values.
 */
package com.fentevio.appMain.utils;

import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.application.MainApplication;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {

	private static final String API_URL = "api_url";
	private static final String USER_ID = "user_id";
	private static final String VERSION_NAME = "VERSION_NAME";
	private static String versionName = null;

	/**
	 * Returns the map it was given, or a new HashMap when eventParams is null, so callers must
	 * keep the return value; a null value leaves the map untouched.
	 */
	public static Map<String, String> track(String key, String value, Map<String, String> eventParams) {
		if (eventParams == null)
			eventParams = new HashMap<>();
		if (value != null) eventParams.put(key, value);
		return eventParams;
	}
	
	public static void logEvent(String event, Map<String, String> eventParams) {
		if (MainApplication.loginController().getOurUserId() != null)
			eventParams = track(USER_ID, MainApplication.loginController().getOurUserId(), eventParams);
		// After a lookup failure versionName stays null, so the lookup is tried again on the next
		// event.
		if (versionName == null) try {
			versionName = MainApplication.getContext().getPackageManager().getPackageInfo(MainApplication.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (versionName != null)
			eventParams = track(VERSION_NAME, versionName, eventParams);
		// This call always runs, so the map passed to FlurryAgent is never null even when the
		// caller passed none.
		eventParams = track(API_URL, AppConst.API_URL, eventParams);
		FlurryAgent.logEvent(event, eventParams);
	}
	
	public static void logEvent(String event) {
		if (event == null) return;
		logEvent(event, null);
	}
}
