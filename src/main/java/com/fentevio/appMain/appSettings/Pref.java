/*
 * Holds process-wide settings and state in static fields: a SharedPreferences store, the current
 * network type, a main-thread Handler and per-user write directories. Init must run first, since
 * prefs stays null until then and every getter and setter uses it. Init also sets the first
 * network value and registers a receiver that updates it on each connectivity change.
 */
package com.fentevio.appMain.appSettings;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.logs.LogsUtils;
import com.fentevio.appMain.model.db.AllLoggedInUsersDbWorker;
import com.fentevio.appMain.model.dbModel.AllLoggedInUsersData;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.utils.DeviceInfo;
import com.fentevio.appMain.utils.MD5Hash;
import com.fentevio.kernel.MLog;
import com.fentevio.kernel.Native;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Pref {
  public static final String CAMERA_ID = "cameraId";
  public static final String UPLOADER = "uploader/";
  public static final String EMAIL = "email";
  public static final String FULLNAME = "fullname";
  public static final String USER_ID = "userId";
  public static final String LOGIN_EMAIL = "login_email";
  public static final String LOGIN_PASS = "login_pass";
  private static final String PREPARE_START_THREAD = "prepare_start_thread";
  public static Handler mainLoopHandler;
  public static final int NO_NETWORK = 0;
  public static final int MOBILE_NETWORK = 1;
  public static final int WIFI_NETWORK = 2;
  public static final int propW = 16, propH = 9;
  public static final int CfgCodec0_263 = 0;
  public static final int CfgCodec1_264 = 1;
  public static final int CfgCodec2_OpenH264 = 2;
  public static final int CfgCodec3_AndroidH264 = 3;
  public static final int CfgCodec4_OA_H264 = 4;

  public static int oldRecordLiveDays = 7;
  public static int configPreviewWidth = 640;
  public static int configPreviewHeight = 480;
  public static int cfgCodec = CfgCodec0_263;
  public static boolean videoInForeground = false;
  public static View recordMaskView;
  public static int connectedNetwork = NO_NETWORK;
  private static ConnectivityManager connManager;
  private static SharedPreferences prefs;
  private static boolean isInitialized = false;

  /**
   * Runs on each connectivity broadcast: if the intent reports no connectivity it sets NO_NETWORK
   * directly, otherwise it asks the ConnectivityManager for the active network.
   */
  private static final BroadcastReceiver connectivityStatusReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      boolean noConnectivity =
          intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
      if (!noConnectivity) {
        setConnectedNetwork(context);
      } else {
        connectedNetwork = Pref.NO_NETWORK;
      }
      MLog.w("net", "status: " + connectedNetwork);
    }
  };

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static void Init() {
    Context appContext = MainApplication.getContext();
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
      MLog.w("app", "Shared Preferences init");
    }
    // Guard so repeated Init calls register the receiver and start the cleanup thread only once;
    // prefs must already be set here because createWritePaths reads the stored user id.
    if (!isInitialized) {
      isInitialized = true;

      createWritePaths();
      createInitPath();
      mainLoopHandler = new Handler(appContext.getMainLooper());
      setConnectedNetwork(appContext);
      appContext.registerReceiver(connectivityStatusReceiver,
          new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      // Runs device info dumping and log cleanup off the calling thread so Init does not wait for
      // them.
      new Thread(() -> {
        Thread.currentThread().setName(PREPARE_START_THREAD);
        DeviceInfo.dumpDeviceInfo();
        LogsUtils.cleanUpLogs();
      }).start();
    }
  }

  private static void createInitPath() {
    new File(MainApplication.getRootWritePath()).mkdirs();
    SimpleDateFormat formatter = new SimpleDateFormat(CONST.LOGS_DATE_FORMAT, Locale.US);
    Date now = new Date();
    String fileName = MainApplication.getRootWritePath() + "log-" + formatter.format(now) + ".txt";

    Native.Log(0, "*", fileName);
  }

  public static void createWritePaths() {
    String path = getWritePath();
    new File(path).mkdirs();
    new File(path + UPLOADER).mkdirs();
  }

  /**
   * Recomputes the write path on each call, which queries the users table and may insert a row.
   */
  public static String getUploaderPath() {
    return getWritePath() + UPLOADER;
  }

  public static String getString(String key) {
    return prefs.getString(key, "");
  }

  public static String getString(String key, String defValue) {
    return prefs.getString(key, defValue);
  }

  /**
   * A null value removes the key. apply updates memory at once and disk later; the returned editor
   * is already applied, so further puts on it need another apply or commit.
   */
  public static SharedPreferences.Editor setString(String key, String value) {
    SharedPreferences.Editor edit = prefs.edit();
    if (value != null) {
      edit.putString(key, value);
    } else {
      edit.remove(key);
    }

    edit.apply();
    return edit;
  }

  public static int getInt(String key) {
    return prefs.getInt(key, 0);
  }

  public static int getInt(String key, int defValue) {
    return prefs.getInt(key, defValue);
  }

  public static void setInt(String key, int value) {
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt(key, value);
    edit.apply();
  }

  public static String getUploadServerUrl() {
    return "http://" + AppConst.upload + "/upload/";
  }

  /**
   * Saves only when a full name exists; the phone number goes under the EMAIL key. The
   * getWritePath call adds the new id to the users table, since apply has already made that id
   * visible to getString.
   */
  public static void storeProfileData(UserData userData) {
    if (!userData.getFullnameSafe().isEmpty()) {
      Pref.setString(Pref.FULLNAME, userData.getFullnameSafe());
      if (!userData.getPhoneSafe().isEmpty()) {
        Pref.setString(Pref.EMAIL, userData.getPhoneSafe());
      }
      Pref.setString(Pref.USER_ID, userData.getIdSafe());
      Pref.getWritePath();
    }
  }

  private static String getWritePath() {
    AllLoggedInUsersDbWorker allLoggedInUsersDbWorker = new AllLoggedInUsersDbWorker();
    long count = allLoggedInUsersDbWorker.getCount();
    String uid = getString("userId");

    // Below two recorded users the empty string is hashed, so a lone user keeps one fixed folder.
    // The count is read before the insert: with user A recorded, user B's first call sees 1 and
    // gets the shared folder, and the next call sees 2 and gets B's hash.
    String hash = MD5Hash.getHash(count < 2 ? "" : uid);
    AllLoggedInUsersData byId = allLoggedInUsersDbWorker.getByUserId(uid);
    if (byId == null && !uid.isEmpty()) {
      byId = new AllLoggedInUsersData();
      byId.setId(uid);
      allLoggedInUsersDbWorker.insertData(byId);

    }
    return MainApplication.getDiskCacheDir("main") + "-" + hash + "/";
  }

  private static void setConnectedNetwork(Context context) {
    if (connManager == null) {
      connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
    if (networkInfo != null && networkInfo.isConnected()) {
      // ConnectivityManager gives TYPE_MOBILE 0 and TYPE_WIFI 1, so adding one yields
      // MOBILE_NETWORK 1 and WIFI_NETWORK 2; other types give other values, such as TYPE_ETHERNET
      // 9 giving 10.
      int t = networkInfo.getType();
      connectedNetwork = t + 1;
    } else {
      connectedNetwork = NO_NETWORK;
    }
  }

  /**
   * Returns the default zone's offset from UTC in milliseconds at this moment, including daylight
   * saving; UTC+3 gives 10800000.
   */
  public static long TZOffset() {
    TimeZone tz = TimeZone.getDefault();
    return tz.getOffset(new Date().getTime());
  }

  /**
   * Falls back to defValue on null, non-numeric or out-of-int-range text: "12" gives 12, "abc"
   * gives defValue.
   */
  public static int intValue(String value, int defValue) {
    int rc = defValue;
    try {
      rc = Integer.valueOf(value);
    } catch (Exception e) {
    }
    return rc;
  }

  public static void Sleep(int msec) {
    try {
      Thread.sleep(msec);
    } catch (InterruptedException e) {
    }
  }

  /**
   * commit clears every key at once, including userId, so getWritePath then works with an empty
   * user id.
   */
  public static void cleanPrefs() {
    prefs.edit().clear().commit();
  }
}
