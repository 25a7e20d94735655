/*
 * Requests camera, microphone and fine-location permissions on Android 6.0 and later, and reads
 * back the outcome. detectIfNeedDialog fires the request under a private request code, and the
 * activity's permission callback then passes its arguments to isCameraAllowed, which recognises
 * only that code.
 */
package com.fentevio.appMain.utils.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class CameraPermissionChecker
{
	private static final int PERMS_REQUEST_CODE = 222;
	private static final String[] perms =  {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.ACCESS_FINE_LOCATION
			};

	public static boolean detectIfNeedDialog(Activity act)
	{
		// Below Android 6.0 permissions are granted at install time, so no request is made and
		// false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(act.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| act.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
					|| act.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				act.requestPermissions(perms, PERMS_REQUEST_CODE);
				return true;
			}
		}
		return false;
	}

	public static boolean isCameraAllowed(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case PERMS_REQUEST_CODE:
			{
				// Only the first result is checked. Because CAMERA is first in perms, this
				// reflects the camera grant alone.
				return grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			}
			default:
			{
				return false;
			}
		}
	}
}
