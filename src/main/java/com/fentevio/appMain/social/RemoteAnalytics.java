/*
 * Sets up the app's third-party analytics and remote logging and offers static helpers for them.
 * Constructing an instance activates Flurry, Google Analytics, Logentries and Yandex Metrica in
 * that order, each with the application context from MainApplication. The Tracker and logger go
 * into static fields, so other code reaches them without the instance. AppsFlyer is started
 * separately from an Activity, at most once per process, and isMetricaProcess reports whether the
 * current process name contains "Metrica".
 */
package com.fentevio.appMain.social;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio30.R;
import com.logentries.logger.AndroidLogger;
import com.yandex.metrica.YandexMetrica;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RemoteAnalytics {

    private static final String LOGENTRIES_KEY = "YOUR_LOGENTRIES_TOKEN";
    /**
     * Set by initGoogleAnalytics, so it stays null until a RemoteAnalytics has been constructed.
     */
    public static Tracker tracker;
    private static AndroidLogger logger;
    private static boolean isAppsFlyerInited = false;

    public RemoteAnalytics() {
        initFlurry();
        initGoogleAnalytics();

        initLogentries();

        initYandexMetrica();
    }

    private void initYandexMetrica() {
        YandexMetrica.activate(MainApplication.getContext(), AppConst.YANDEX_METRICA_KEY);
        YandexMetrica.enableActivityAutoTracking(MainApplication.instance);
    }

    //push the remote logs to Logentries
    public static void log(String data) {
        // The null check turns logging into a no-op before construction or after initLogentries
        // failed with an IOException.
        if (logger != null) logger.log(data);
    }

    private void initLogentries() {
        try {
            logger = AndroidLogger.createInstance(MainApplication.getContext(), // context
                    true, // useHttpPost
                    true, // useSsl
                    false, // isUsingDataHub
                    null, // dataHubAddr
                    0, // dataHubPort
                    LOGENTRIES_KEY, // token
                    true // logHostName
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initGoogleAnalytics() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(MainApplication.getContext());
        // Google Analytics takes this period in seconds, so hits are batched and dispatched every
        // 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(MainApplication.getContext().getResources().getString(R.string.google_analytics_key));
        tracker.enableExceptionReporting(false);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    private void initFlurry() {
        FlurryAgent.init(MainApplication.getContext(), MainApplication.getContext().getResources().getString(R.string.flurry_key));
    }

    public static boolean isMetricaProcess() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            while ((c = cmdlineReader.read()) > 0) processName.append((char) c);
            return processName.toString().contains("Metrica");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != cmdlineReader)
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static void AppsFlyerInit(Activity activity) {
        // The flag is set before tracking starts, so later calls do nothing; an empty key skips
        // AppsFlyer without setting the flag.
        if (!isAppsFlyerInited && !StringUtils.isEmpty(AppConst.APPS_FLYER_KEY)) {
            isAppsFlyerInited = true;
            AppsFlyerLib.getInstance().startTracking(activity, AppConst.APPS_FLYER_KEY);
            AppsFlyerLib.getInstance().setGCMProjectID(activity, AppConst.PUSH_APP_ID);
        }

    }
}
