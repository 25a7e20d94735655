package com.fentevio.appMain.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.CONST;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.videoRecord.kernel.Call;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * App-wide static helpers: resources, toasts, sounds, sharing, loading progress and a few checks
 * on the current user, the call and the device.
 */
public class Utils {
	private static final long VIBRATE_TIME = 50;

	/**
	 * The sound notification settings as settings/SystemSettingsActivity stores them: the spinner
	 * position under "soundNotify" (0 always, 1 never, 2 only inside the window) and the window's
	 * bounds, 9:00 till 23:00 until the user picks others.
	 */
	private static final String SOUND_NOTIFY = "soundNotify";
	private static final int SOUND_NOTIFY_NEVER = 1;
	private static final int SOUND_NOTIFY_HOURS = 2;
	private static final String ALARM_TIME_FORMAT = "H:mm";

	public static String getString(int resId) {
		return MainApplication.getContext().getString(resId);
	}

	public static void makeTaost(String text) {
		showToast(text, Toast.LENGTH_LONG);
	}

	public static void makeTaost(int resId) {
		makeTaost(getString(resId));
	}

	public static void makeShortTaost(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	/**
	 * Callers run on any thread, so the toast is made and shown on the main looper. It is kept in
	 * MainApplication.lastToast, which a stopping record cancels.
	 */
	private static void showToast(final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(() -> {
			MainApplication.lastToast = Toast.makeText(MainApplication.getContext(), text, duration);
			MainApplication.lastToast.show();
		});
	}

	public static float dpToPx(float dp) {
		return dp * MainApplication.getContext().getResources().getDisplayMetrics().density;
	}

	public static void vibrate() {
		Vibrator vibrator = (Vibrator) MainApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_TIME);
	}

	/**
	 * True from the start of a record until its stop has completed, offline records included.
	 */
	public static boolean isCallNow() {
		return MainApplication.call().recordState != Call.STOP;
	}

	/**
	 * Plays a raw sound once and frees the player when it ends. A sound that can't be opened is not
	 * played.
	 */
	public static void play(int rawId) {
		MediaPlayer player = MediaPlayer.create(MainApplication.getContext(), rawId);
		if (player != null) {
			player.setOnCompletionListener(MediaPlayer::release);
			player.start();
		}
	}

	public static String stringFromAssetFolder(String fileName) throws IOException {
		try (InputStream stream = MainApplication.getContext().getAssets().open(fileName)) {
			return CharStreams.toString(new InputStreamReader(stream, StandardCharsets.UTF_8));
		}
	}

	/**
	 * Null-safe: two nulls are equal, a null and a text are not.
	 */
	public static boolean equal(String first, String second) {
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * With nobody signed in no id is ours, not even an empty one.
	 */
	public static boolean isOurUser(String userId) {
		return !StringUtils.isEmpty(userId) && userId.equals(Pref.getString(Pref.USER_ID));
	}

	public static void setColorScheme(SwipeRefreshLayout swipeRefreshLayout) {
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/**
	 * The host of AppConst.SITE_URL, for example "example.com"; without the domain zone
	 * ("example") when withDomainZone is false.
	 */
	public static String getSiteReadableName(boolean withDomainZone) {
		String host = Uri.parse(AppConst.SITE_URL).getHost();
		if (host == null) {
			return "";
		}
		int zoneStart = host.lastIndexOf('.');
		if (!withDomainZone && zoneStart > 0) {
			host = host.substring(0, zoneStart);
		}
		return host;
	}

	/**
	 * Returns null instead of throwing when there is no memory for the array.
	 */
	public static byte[] alloc(int size) {
		try {
			return new byte[size];
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * The content progress shows only while the swipe layout isn't refreshing: a pull to refresh
	 * already shows its own circle.
	 */
	public static void setLoadingProgressIfNeed(SwipeRefreshLayout swipeRefreshLayout, ContentLoadingProgressBar contentProgress) {
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
			return;
		}
		if (contentProgress != null) {
			contentProgress.show();
		}
	}

	public static void disableProgress(SwipeRefreshLayout swipeRefreshLayout, ContentLoadingProgressBar contentProgress) {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
		if (contentProgress != null) {
			contentProgress.hide();
		}
	}

	/**
	 * Drops the trailing separator, so "a|b|" becomes "a|b". An empty text stays empty.
	 */
	public static String removeLastChar(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		return text.substring(0, text.length() - 1);
	}

	/**
	 * Opens the system chooser to send the text; the title is the chooser's title and the
	 * message's subject.
	 */
	public static void onShare(String text, String title) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);

		Intent chooser = Intent.createChooser(sendIntent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainApplication.getContext().startActivity(chooser);
	}

	public static boolean isPowerSave() {
		PowerManager powerManager = (PowerManager) MainApplication.getContext().getSystemService(Context.POWER_SERVICE);
		return powerManager.isPowerSaveMode();
	}

	/**
	 * The new API wraps each comment under a single key, as chat items are. Returns the value under
	 * the first key; a comment with no keys is returned unchanged and null stays null.
	 */
	public static ServerObject getMessageFromNewApi(ServerObject message) {
		if (message != null) {
			Iterator<String> keys = message.keys();
			if (keys.hasNext()) {
				return message.optServerObject(keys.next());
			}
			return message;
		}
		return null;
	}

	/**
	 * Mode 0 always allows the sound and 1 never does. Mode 2 allows it from the stored start time
	 * up to, not including, the stored end time; a window whose end is before its start runs over
	 * midnight.
	 */
	public static boolean isSoundNotificationAllowed() throws ParseException {
		int mode = Pref.getInt(SOUND_NOTIFY, 0);
		if (mode == SOUND_NOTIFY_NEVER) {
			return false;
		}
		if (mode != SOUND_NOTIFY_HOURS) {
			return true;
		}

		SimpleDateFormat format = new SimpleDateFormat(ALARM_TIME_FORMAT, Locale.US);
		Date from = format.parse(Pref.getInt("AlarmFromHours", 9) + ":" + Pref.getInt("AlarmFromMinutes", 0));
		Date to = format.parse(Pref.getInt("AlarmToHours", 23) + ":" + Pref.getInt("AlarmToMinutes", 0));
		Date now = format.parse(format.format(new Date()));

		if (!from.after(to)) {
			return !now.before(from) && now.before(to);
		}
		return !now.before(from) || now.before(to);
	}

	/**
	 * AppConst.SITE_URL, then "#/video/" and the id.
	 */
	public static String getWebPathForVideo(String videoId) {
		return AppConst.SITE_URL + CONST.VIDEO_ALIAS + videoId;
	}
}
