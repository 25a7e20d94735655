/*
 * A SurfaceView that ignores its measure specs and sizes itself to the full display width, with
 * the height derived from CameraOverlayActivity.aspectRatio.
 */
package com.fentevio.appMain.utils.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.CameraOverlayActivity;

public class CroppedCameraPreview extends SurfaceView
{
	public CroppedCameraPreview(Context context, AttributeSet attrs)
	{
		super(context,attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			WindowManager wm = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
			Point point = new Point();
			wm.getDefaultDisplay().getSize(point);
			int previewSizeWidth = point.x;
			// For example, a 1080-pixel-wide display and a ratio of 1.5 give 1620. Any fraction is
			// dropped by the int cast.
			float resultHeight = previewSizeWidth * CameraOverlayActivity.aspectRatio;
			int previewSizeHeight = (int)resultHeight;
			setMeasuredDimension(point.x, previewSizeHeight);
		}
		catch(Exception ex)
		{
			// If the display lookup fails, the view measures to zero so that layout can still
			// finish.
			setMeasuredDimension(0, 0);
			ex.printStackTrace();
		}
	}
}
