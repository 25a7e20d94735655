/*
 * Reads the default display's rotation through the application context and turns it into degrees,
 * a landscape test, a camera rotation and a fixed activity orientation. getOrientationFinal maps
 * the raw Surface constant to 0, 90, 180 or 270, and calculateCameraDeviceOrientation builds on
 * that mapping. lockOrientation uses the passed Activity instead and pins its requested
 * orientation to the current one.
 */
package com.fentevio.appMain.sensors;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.fentevio.appMain.application.MainApplication;

public class Orientation {

	public static final int ROTATION_0 = 0, ROTATION_90 = 90, ROTATION_180 = 180, ROTATION_270 = 270, ROTATION_360 = 360;

	public static int getOrientationInt() {
		WindowManager wm = (WindowManager)MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getRotation();
	}

	/**
	 * Maps Surface constants to degrees, e.g. Surface.ROTATION_90 becomes 90; a value outside the
	 * four cases leaves the initial 0.
	 */
	public static int getOrientationFinal() {
		int rotation = 0 ,orientation = getOrientationInt();

		switch (orientation) {

			case Surface.ROTATION_0:
				rotation = ROTATION_0;
				break;
			case Surface.ROTATION_90:
				rotation = ROTATION_90;
				break;
			case Surface.ROTATION_180:
				rotation = ROTATION_180;
				break;
			case Surface.ROTATION_270:
				rotation = ROTATION_270;
				break;

		}
		return rotation;
	}


	/**
	 * Uses rotation away from the natural orientation, not the configuration, so a device whose
	 * natural orientation is landscape reports false at ROTATION_0.
	 */
	public static boolean isLandscape(){
		boolean isLandscape = false;

		WindowManager wm = (WindowManager)MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();


		if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270){
			isLandscape = true;
		}

		return isLandscape;
	}

	/**
	 * Fixed table: at 0 degrees the front camera gets 90 and the back 270, at 180 these swap,
	 * while 90 gives 0 and 270 gives 180 for either; e.g. back camera at 180 yields 90.
	 */
	public static int calculateCameraDeviceOrientation(boolean isFront){

		int deviceOrientation = getOrientationFinal(), result=0;

		if (deviceOrientation == ROTATION_0){
			if (isFront){
				result = 90;
			}
			else {
				result = 270;
			}
		}

		if (deviceOrientation == ROTATION_90){
			result = 0;
		}

		if (deviceOrientation == ROTATION_180){
			if (isFront){
				result = 270;
			}
			else {
				result = 90;
			}
		}

		if (deviceOrientation == ROTATION_270){
			result = 180;
		}

		return result;

	}

	public static void lockOrientation(Activity activity){

		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = display.getRotation();
		// The configuration gives portrait or landscape and the rotation picks normal or reverse;
		// e.g. landscape at ROTATION_270 gives SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
		int tempOrientation = activity.getResources().getConfiguration().orientation;
		int orientation = 0;
		switch(tempOrientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				else
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;

			case Configuration.ORIENTATION_PORTRAIT:
				if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270)
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				else
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;

			default:
				break;
		}

		activity.setRequestedOrientation(orientation);

	}
}
