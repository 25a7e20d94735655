/*
 * Fetches server settings and retries immediately after each failure. It persists the settings to
 * the default SharedPreferences under a common key prefix and then syncs a clock offset from
 * server time. A static in-memory copy is read from preferences when the class loads and is
 * replaced after each successful fetch. load and saveSettings use the same keys, so one reads back
 * what the other wrote. The static amendment offset is set by onTime and added in
 * getCurrentTimestamp.
 */
package com.fentevio.appMain.remoteSettings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.mappers.user__settings;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.TimeGetParser;
import com.fentevio.appMain.server.handlers.UserSettingsParser;
import com.fentevio.appMain.utils.BackgroundChanger;

import rx.Observable;

public class SettingsFromBackend {

    /**
     * Initialised by load() at class load, which reads preferences through the application
     * context, so the context must exist before this class is first used.
     */
    public static UserSettingsParser.ServerSettings settingsFromServer = load();
    private static final String PREFIX = "SETTINGS_FROM_BACKEND_";
    private static final String versionNumber = "1";
    private static final String IS_VIDEO_REG = "is_video_reg";
    private static final String VERSION = "version";

    /**
     * currentTry grows by one per failure and is compared against this cap: the tenth failure
     * still retries, and the eleventh calls onSettingsUnavailable, so at most 11 requests are
     * made.
     */
    private final int MAX_TRY = 10;
    private int currentTry = 0;
    private boolean needBackgroundUpdate;

    public SettingsFromBackend() {
    }

    public void receive() {
        receive(false);
    }

    /**
     * The flag is kept on the instance so that retries from makeRequestToServer pass the same
     * value to saveSettings.
     */
    public void receive(boolean needBackgroundUpdate) {
        this.needBackgroundUpdate = needBackgroundUpdate;
        makeRequestToServer();
    }

    private void makeRequestToServer() {
        new TypedRequests.UserSettings().getObservable().subscribe(ss -> {
            // Settings are written to preferences before the static copy is replaced, and the time
            // sync starts only after a successful fetch.
            saveSettings(ss.serverSettings, needBackgroundUpdate);
            settingsFromServer = ss.serverSettings;
            synchronizedTyme();
        }, ee -> {
            currentTry++;
            if (currentTry > MAX_TRY) {
                onSettingsUnavailable();
            } else {
                makeRequestToServer();
            }
        });
    }

    /********************** синхронизация времени *******************/

    private static int amendment = 0;

    public static void synchronizedTyme() {
        // The untyped result is cast to TimeGetParser and its ts is passed to onTime; errors in
        // that chain are silently dropped.
        new TypedRequests.TimeGet().setOnResultCallback(ss -> {
            final TimeGetParser parser = ((TimeGetParser) ss);
            Observable.just(parser)
                    .map(s -> s.ts)
                    .subscribe(SettingsFromBackend::onTime, ee -> {
                    });
        }).make();
    }

    /**
     * amendment is server seconds minus local seconds, for example server 1000 and local 990 give
     * 10. The getCurrentTimestamp call's result is not used.
     */
    static void onTime(int time) {
        int incloudTime = (int) (System.currentTimeMillis() / 1000);
        amendment = time - incloudTime;
        getCurrentTimestamp();
    }

    /**
     * Local epoch seconds plus the last server offset, for example local 2000 with amendment 10
     * gives 2010; before any sync the offset is 0.
     */
    public static int getCurrentTimestamp() {
        int res = (int) (System.currentTimeMillis() / 1000);
        if (amendment != 0) {
            res += amendment;
        }
        return res;
    }

    /********************** синхронизация времени *******************/

    protected void onSettingsUnavailable() {
    }

    /**
     * Returns false whatever the stored settings contain.
     */
    public static boolean isVideoReg() {
        return false;
    }


    public interface OnSettingsAvailable {
        void onSettings();
    }

    private static void saveSettings(UserSettingsParser.ServerSettings ss, boolean needBackgroundUpdate) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
        final SharedPreferences.Editor editor = sp.edit();
        // The version is written with each save and read back into versionNumber by load.
        setString(VERSION, versionNumber, editor);
        setString(user__settings.company_name.toString(), ss.companyName, editor);
        setString(user__settings.company_tel.toString(), ss.companyTel, editor);
        setString(user__settings.tutorial_video.toString(), ss.tutorialVideo, editor);
        setString(user__settings.help_email.toString(), ss.helpEmail, editor);
        setString(user__settings.site_url.toString(), ss.siteUrl, editor);
        setString(user__settings.system_user_id.toString(), ss.systemUserId, editor);
        setString(user__settings.backgrounds.expire.toString(), ss.backgroundsExpire, editor);
        setString(user__settings.backgrounds.shows.toString(), ss.backgroundsShows, editor);
        setString(user__settings.gps_incognito_max_radius.toString(), ss.gpsIncognitoMaxRadius, editor);
        editor.apply();
        // Background URLs are not stored here; they go to BackgroundChanger with the caller's
        // update flag.
        BackgroundChanger.addNewBackgrounds(ss.backgroundUrls, needBackgroundUpdate);
    }

    public static UserSettingsParser.ServerSettings load() {
        UserSettingsParser.ServerSettings ss = new UserSettingsParser.ServerSettings();
        ss.companyName = getSetting(user__settings.company_name.toString());
        ss.companyTel = getSetting(user__settings.company_tel.toString());
        ss.tutorialVideo = getSetting(user__settings.tutorial_video.toString());
        ss.helpEmail = getSetting(user__settings.help_email.toString());
        ss.siteUrl = getSetting(user__settings.site_url.toString());
        ss.systemUserId = getSetting(user__settings.system_user_id.toString());
        ss.backgroundsExpire = getSetting(user__settings.backgrounds.expire.toString());
        ss.backgroundsShows = getSetting(user__settings.backgrounds.shows.toString());
        ss.gpsIncognitoMaxRadius = getSetting(user__settings.gps_incognito_max_radius.toString());
        ss.versionNumber = getSetting(VERSION);
        return ss;
    }

    private static String getSetting(String name) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
        // A key that was never saved reads as an empty string rather than null.
        return sp.getString(PREFIX + name, "");
    }

    /**
     * Only stages the value in the editor; nothing is written until apply() in saveSettings.
     */
    private static void setString(String name, String val, SharedPreferences.Editor editor) {
        editor.putString(PREFIX + name, val);
    }
}
