/*
 * Stateless OnOkPressCallback that calls ActivityLauncher.constructHomeActivity when OK is
 * pressed, and since it keeps no reference to a controller or dialog, one shared instance is
 * enough.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;

final class PlayerHelperController$$Lambda$57 implements FailToPlayDialog.OnOkPressCallback {
    private static final PlayerHelperController$$Lambda$57 instance;

    static {
        instance = new PlayerHelperController$$Lambda$57();
    }

    private PlayerHelperController$$Lambda$57() {
    }

    public static FailToPlayDialog.OnOkPressCallback lambdaFactory$() {
        return instance;
    }

    @Override
    public void onOk() {
        ActivityLauncher.constructHomeActivity();
    }
}
