/*
 * Shows a dialog on the current activity asking the user to turn location on when
 * MainApplication.getGps() reports it disabled. The static flag lets the dialog appear once per
 * process: nothing in this class clears it, so later calls return early even after the user
 * ignored it. The positive button opens system location settings with ACTIVITY_FOR_RESULT_CODE, so
 * the activity's result handler can tell that return apart.
 */
package com.fentevio.appMain.sensors.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

public class GpsDisabledWindow {

	private static boolean isGpsDisabledWindowShowed = false;
	public static final int ACTIVITY_FOR_RESULT_CODE = 31234;

	public static int getActivityForResultCode() {return ACTIVITY_FOR_RESULT_CODE;}

	public void gpsDisabledAlertIfNeed(){

		final Activity activity = MainApplication.getCurrentActivity();

		// A missing or finishing activity skips the dialog without setting the flag, so a later
		// call can still show it.
		if (activity != null && !activity.isFinishing()) {
			if (!MainApplication.getGps().isEnabled()) {
				if (!isGpsDisabledWindowShowed){

					isGpsDisabledWindowShowed = true;
					MLog.w("GPS", "GPS Disabled");
					MLog.w("GPS", "create gps disable window");
					String negativeButton = Utils.getString(R.string.txt_ignore);
					DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							activity.startActivityForResult(callGPSSettingIntent, ACTIVITY_FOR_RESULT_CODE);
						}
					};
					DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					};
					AlertDialog alertDialog = new AlertDialog.Builder(activity)
							.setTitle(R.string.app_name)
							.setMessage(R.string.txt_enableGPSMessage)
							.setCancelable(true)
							.setPositiveButton(R.string.txt_enableGPSPositive, positiveButtonListener)
							.setNegativeButton(negativeButton, negativeButtonListener).create();
					alertDialog.show();
				}
			}
		}
	}
}
