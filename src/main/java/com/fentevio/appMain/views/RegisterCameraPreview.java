package com.fentevio.appMain.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.fentevio.appMain.baseActivities.CameraOverlayActivity;

/**
 * The camera background of the login and registration screens. The activity (a
 * CameraOverlayActivity) opens the camera and shows its preview on this surface.
 */
public class RegisterCameraPreview extends SurfaceView
{
    public RegisterCameraPreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The preview keeps the camera's portrait proportions (height = width * aspectRatio) and grows
     * until it covers the whole space given, so the background has no empty bands; what overflows
     * is cut off by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float aspectRatio = CameraOverlayActivity.aspectRatio;

        if (width * aspectRatio >= height)
        {
            height = (int) (width * aspectRatio);
        }
        else
        {
            width = (int) (height / aspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}
