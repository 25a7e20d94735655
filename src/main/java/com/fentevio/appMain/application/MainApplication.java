/*
 * Process-wide Application that stores itself in the static instance, builds the Dagger component,
 * and exposes its singletons through static accessors. On startup it writes preference defaults
 * and may wipe the local database. It also registers callbacks that count started activities to
 * pause and resume GPS and log uploads, and starts MainService. The static fields are shared
 * state, so the accessors work only after the constructor and initSharedInstances have run.
 */
package com.fentevio.appMain.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.common.eventbus.EventBus;
import com.fentevio.appMain.alertWindows.NotFullScreenWindow;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.errorsHandlers.ExceptionHandler;
import com.fentevio.appMain.errorsHandlers.JniExceptionDialog;
import com.fentevio.appMain.internelEventBus.BusModule;
import com.fentevio.appMain.internelEventBus.PersistentEventsListenersFlavors;
import com.fentevio.appMain.login.LoginControllerBase;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.logs.LogsUtils;
import com.fentevio.appMain.logs.SendLogsTimerTask;
import com.fentevio.appMain.mappersContainer.MappersList;
import com.fentevio.appMain.model.db.RealmInterface;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.sensors.gps.GpsHandler;
import com.fentevio.appMain.server.ServerApiBase;
import com.fentevio.appMain.social.RemoteAnalytics;
import com.fentevio.appMain.uploader.UploaderManager;
import com.fentevio.appMain.videoRecord.kernel.Call;
import com.fentevio.kernel.KernelApplication;
import com.fentevio.kernel.MLog;
import com.fentevio.kernel.Native;

import java.io.File;
import java.util.Calendar;

public class MainApplication extends KernelApplication {

  public static ApplicationComponent component;

  static final String TAG = "APP";

  private static final int RECORD_HEIGHT = 480;
  private static final int RECORD_WIDTH = 720;
  /**
   * Minimum gap in milliseconds between database wipes, checked by cleanupDb.
   */
  private static final long needDbDropTime = 1296000000L;
  private static final String DB_UPDATE_TIME = "db_update_time";

  /**
   * Set when the started-activity count first drops to zero. It keeps the very first activity
   * start from taking the resume path, since onCreate already resumed log updates.
   */
  private boolean hasAlreadyBeenInBackground;
  /**
   * Number of activities started and not yet stopped, kept by the callbacks in registerCallbacks;
   * zero means the app is in the background.
   */
  private int activitiesCount;

  public static MainApplication instance;
  private static final String DISK_CACHE_SUBDIR = "hello_bot_images";

  public static File cacheDir;
  public static ProgressDialog progressDialog;
  public static Toast lastToast;
  private static final String NEXUS_5 = "Nexus 5";

  public MainApplication() {
    instance = this;
    Log.i(TAG, "instance initializer: " + instance);
    activitiesCount = 0;
  }

  public ApplicationComponent component() {
    return component;
  }

  public static void setComponent(ApplicationComponent component) {
    MainApplication.component = component;
    Log.i(TAG, "dependencies changed");
  }

  /**
   * Each accessor goes through instance and the static component, so calling one before the
   * constructor and initSharedInstances have run throws NullPointerException.
   */
  public static GpsHandler getGps() { return instance.component().gpsHandler(); }

  public static EventBus bus() { return instance.component().bus(); }

  public static LoginControllerBase loginController() { return instance.component().loginController(); }

  public static RealmInterface realmInstance() { return instance.component().realmInstance(); }

  public static ServerApiBase serverApi() { return instance.component().serverApi(); }

  public static UploaderManager uploaderManager() { return instance.component().uploaderManager(); }

  public static Logger logger() { return instance.component().logger(); }

  public static Call call() { return instance.component().call(); }

  @Override
  public void onCreate() {
    Log.i(TAG, "onCreate - start");
    // Exception handling, the component and preferences are set up before super.onCreate, so they
    // are in place before the base class's onCreate runs.
    ExceptionHandler.Init();

    initSharedInstances();
    Pref.Init();

    //initialize app
    super.onCreate();

    new RemoteAnalytics();

    // The analytics process skips everything below: native fault handling, the database wipe, the
    // callbacks and MainService run only in the main process. The component built above still
    // exists in the analytics process.
    if (RemoteAnalytics.isMetricaProcess()) {
      MLog.w(MainApplication.TAG, "Main application skip for Metrica Process");
      return;
    }

    MLog.w(MainApplication.TAG, "<<<fentevio>>> ");
    Native.InitFaultHandler();
    boolean needRestartAfterCrash = false;

    Log.i(TAG, "onCreateApplication: loginController:" + component().loginController()
        + " serverApi:" + component().serverApi()
        + " eventBus:" + component().bus());

    PersistentEventsListenersFlavors persistentEventsListeners = new PersistentEventsListenersFlavors();
    persistentEventsListeners.init();

    cacheDir = getDiskCacheDir(DISK_CACHE_SUBDIR);

    // One editor collects the defaults, the device tweak and the wipe timestamp, and it is applied
    // once below. Until then, reads through sharedPref still see the stored values, not the
    // pending ones.
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    SharedPreferences.Editor editor = sharedPref.edit();

    //init defaults
    setupInitSettings(sharedPref, editor);

    if(sharedPref.getInt("restartaftercrash", 0) == 1)
      needRestartAfterCrash = true;


    if (Build.MODEL != null && Build.MODEL.equals(NEXUS_5)){
      editor.putInt("variable_FPS_range", 1);
    }

    cleanupDb(sharedPref, editor);

    editor.apply();

    registerCallbacks();
    SendLogsTimerTask.resumeUpdate();

    // Logs are sent here only when the stored restartaftercrash value is 1.
    if(needRestartAfterCrash) {
      LogsUtils.sendAfterCrash();
    }

    receiveSettingsFromBackend();

    startService(new Intent(this, MainService.class));

    if (AppConst.DUMP_METHODS) {
      MappersList.describeClasses();
    }
  }

  /**
   * The DependencyModule constructor also sets Realm's default configuration, so this must run
   * before any database use.
   */
  protected void initSharedInstances(){
    Log.i(TAG, "onCreate - injecting shared instances");
    component = DaggerApplicationComponent.builder()
        .busModule(new BusModule())
        .dependencyModule(new DependencyModule(getApplicationContext()))
        .build();
    component.inject(this);
    Log.i(TAG, "onCreate - shared instances has been injected");
  }

  private void registerCallbacks() {
    registerActivityLifecycleCallbacks(new ActivityCallbacks() {
      @Override
      public void onActivityStopped(Activity activity) {
        // Example: A starts (0 to 1), B starts (1 to 2), A stops (2 to 1), B stops (1 to 0). Only
        // that last stop pauses GPS and the log timer and marks the app as having been in the
        // background.
        activitiesCount--;
        if (activitiesCount == 0) {
          hasAlreadyBeenInBackground = true;

          getGps().pauseGpsUpdate();
          SendLogsTimerTask.pauseUpdate();
        }

        super.onActivityStopped(activity);
      }

      @Override
      public void onActivityStarted(Activity activity) {
        // Resumes only when returning from the background. A count of 0 with the flag unset is the
        // first start after launch, which needs no resume.
        if (activitiesCount == 0 && hasAlreadyBeenInBackground ) {
          getGps().resumeGpsUpdate();
          SendLogsTimerTask.resumeUpdate();
          SettingsFromBackend.synchronizedTyme();
        }

        activitiesCount++;

        // Windows that implement NotFullScreenWindow do not replace currentActivity, so it keeps
        // pointing at the activity underneath them.
        if (!(activity instanceof NotFullScreenWindow))
          currentActivity = activity;

        super.onActivityStarted(activity);
      }

    });
  }

  /**
   * A stored uploadVideo of -1 means the key was never written, so only then does it default to 1.
   * Codec, width and height are rewritten on every launch: codec is 2 from Android M onward and 4
   * below it.
   */
  private void setupInitSettings(SharedPreferences sharedPref, SharedPreferences.Editor editor) {
    int initialized = sharedPref.getInt("uploadVideo", -1);
    boolean isFirstLaunch = (initialized == -1);
    if(isFirstLaunch)
      editor.putInt("uploadVideo", 1);

    int codec;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      codec = 2;
    } else {
      codec = 4;
    }
    editor.putInt("codec", codec);
    editor.putInt("width", RECORD_WIDTH);
    editor.putInt("height", RECORD_HEIGHT);
  }

  private void cleanupDb(SharedPreferences sharedPref, SharedPreferences.Editor editor) {
    Calendar c = Calendar.getInstance();
    long timeMillis = c.getTimeInMillis();
    long preTime = sharedPref.getLong(DB_UPDATE_TIME, 0);

    Log.i(TAG, "cleanupDb: " + timeMillis + " pref:" + needDbDropTime);
    // Example: on the first run preTime is 0, so the difference exceeds the threshold, the
    // database is wiped and the current time is stored. Later launches wipe again only once more
    // than needDbDropTime has passed since that stored time.
    if(timeMillis - preTime > needDbDropTime) {
      editor.putLong(DB_UPDATE_TIME, timeMillis);
      realmInstance().tryToDelete();
    }
  }

  public static boolean isInBackground() {
    // Also returns true before an instance exists and before any activity has started.
    return instance == null || instance.activitiesCount == 0;
  }

  private void receiveSettingsFromBackend() {
    new SettingsFromBackend().receive();
  }

  private static Activity currentActivity;

  public static Activity getCurrentActivity() {
    return currentActivity;
  }

  public static File getDiskCacheDir(String uniqueName) {
    // The path sits under the app's internal files directory, not its cache directory.
    String cachePath = instance.getApplicationContext().getFilesDir().getPath();
    return new File(cachePath + File.separator + uniqueName);
  }

  public static final String MAIN = "main";
  public static String getRootWritePath() {
    // The result ends with a slash, for example ".../files/main/fentevio/", so callers append bare
    // file names.
    return getDiskCacheDir(MAIN) + "/fentevio/";
  }

  public static Context getContext() {
    return instance.getApplicationContext();
  }


  @Override
  public int onCriticalFault(int signalnum, String error, String ex_str) {
    return JniExceptionDialog.onFault(ex_str);
  }

  @Override
  public byte[] Frame2ProcessCall(byte[] data, long micros, int frame_index) {
    // Passes each frame and its timestamp to the shared Call singleton and returns that
    // singleton's output.
    return call().Frame2Process(data, micros);
  }

}
