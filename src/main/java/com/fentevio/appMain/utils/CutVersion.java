/*
 * Holds a process-wide guest flag. makeGeneralRestrictedWarning shows a login confirmation dialog
 * and returns true for guests so callers can stop the restricted action, and returns false
 * otherwise.
 */
package com.fentevio.appMain.utils;

import com.fentevio.appMain.login.LoginConfirmDialog;

public class CutVersion {
    private static boolean isGuest = false;

    public static boolean makeGeneralRestrictedWarning() {
        if (isGuest) {
            new LoginConfirmDialog().show();
            return true;
        } else
            return false;
    }

    public static void setIsGuest(boolean isGuest) {
        CutVersion.isGuest = isGuest;
    }

    public static boolean getIsGuest() {

        return isGuest;
    }
}
