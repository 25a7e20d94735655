/*
 * Writes the build number, OS release, device model and display metrics to the log under the
 * "sysinfo" tag.
 */
package com.fentevio.appMain.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.kernel.MLog;

public class DeviceInfo {
    /**
     * Keeps "***" when reading the "build" asset fails, because that exception is ignored.
     */
    private static String BUILD_NUMBER = "***";

    public static void dumpDeviceInfo() {
        try {
            BUILD_NUMBER = StringUtils.onlyDigits(Utils.stringFromAssetFolder("build"));
        } catch (Exception ignored) {}
        WindowManager wm = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        // getRotation returns a constant from 0 to 3, so multiplying by 90 gives degrees. For
        // example, 3 becomes 270.
        int screenNativeOrientation = (wm.getDefaultDisplay().getRotation() * 90);
        MLog.w("sysinfo", "<<<fentevio>>> started /" + BUILD_NUMBER + "!");
        MLog.w("sysinfo", "OS Version: " + Build.VERSION.RELEASE + " Device model: " + Build.MODEL);
        DisplayMetrics dm = MainApplication.getContext().getResources().getDisplayMetrics();

        int minDimension = Math.min(dm.widthPixels, dm.heightPixels);
        // For example, a 720x1280 display gives 720 / 320 * 160 = 360. The dp figures divide
        // pixels by density, so 1080 at density 3.0 gives 360.
        float densityDevice = minDimension / 320.f * 160;
        MLog.w("sysinfo",
                "Display: " + dm.widthPixels + "x" + dm.heightPixels
                        + " d: " + dm.density + "/" + dm.densityDpi + "/" + dm.scaledDensity + " !" + densityDevice
                        + " dp: " + ((int)(dm.widthPixels / dm.density)) + "x" + ((int) (dm.heightPixels / dm.density))
                        + " orient: " + screenNativeOrientation);
    }


}
