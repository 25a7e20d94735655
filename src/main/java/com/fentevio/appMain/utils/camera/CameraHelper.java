package com.fentevio.appMain.utils.camera;

import android.hardware.Camera;

/**
 * Opens the device's first camera facing the wanted way.
 */
public class CameraHelper
{
	public static Camera getDefaultFrontFacingCameraInstance()
	{
		return getDefaultCameraInstance(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public static Camera getDefaultBackFacingCameraInstance()
	{
		return getDefaultCameraInstance(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * Throws when no camera faces that way, as Camera.open does when it can't open one; callers
	 * then fall back to Camera.open().
	 */
	private static Camera getDefaultCameraInstance(int facing)
	{
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == facing)
			{
				return Camera.open(i);
			}
		}
		throw new RuntimeException("No camera facing " + facing);
	}
}
