// Stand-in for the AppsFlyer attribution SDK: accepts the calls the app makes and sends nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Context context, String devKey) {
    }

    public void setGCMProjectID(Context context, String projectId) {
    }
}
