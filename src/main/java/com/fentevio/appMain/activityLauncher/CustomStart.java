package com.fentevio.appMain.activityLauncher;

public class CustomStart {

    /**
     * Hook given the main tab activity on start; this variant does nothing.
     */
    public void onStart(MainTabActivity activity) {
        // nothing to do.
    }

}
