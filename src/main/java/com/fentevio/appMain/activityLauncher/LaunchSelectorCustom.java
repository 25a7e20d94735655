package com.fentevio.appMain.activityLauncher;

/**
 * Called for paths matching none of profile, video or chat. With an empty body, such links show
 * only the home screen.
 */
public class LaunchSelectorCustom {

    /**
     * hook for a custom activity launch
     *
     * @param activity current activity
     */
    public static void startTargetActivity(LaunchSelector activity) {

    }


}
