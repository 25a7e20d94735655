/*
 * Static bridge to a native camera library. Java sets the preview surface, buffers and callbacks,
 * and native code delivers each frame by calling postFromNative. Each frame goes to the callback
 * set with setFrame2ProcessCallback, or to KernelApplication when none is set, with its timestamp
 * converted from nanoseconds to milliseconds. All state is kept in static fields shared by every
 * caller.
 */
package com.fentevio.kernel;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class NativeCam
{
    public interface Frame2ProcessCallback
    {
        byte[] Frame2Process(byte[] data, long time, int id);
    }

    static
    {
        try
    {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("nativecam");
    }
    catch (Exception ex)
    {
        MLog.e("loadlib", "err: " + ex.getMessage());
    }
    }

    public static Surface mSurface = null;
    public static SurfaceTexture mSurfaceTexture = null;
    private static int mNativeContext = 0;

    private static Frame2ProcessCallback mFrame2ProcessCallback = null;
    private static Camera.PreviewCallback mPreviewCallback = null;

    public NativeCam() {
    }

    /**
     * A null holder clears the preview display by passing a null Surface to the native overload.
     */
    public static final void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if(holder != null) {
            setPreviewDisplay(holder.getSurface());
        } else {
            setPreviewDisplay((Surface)null);
        }

    }

    public static final void setFrame2ProcessCallback(Frame2ProcessCallback cb)
    {
        mFrame2ProcessCallback = cb;
    }

    /**
     * Passing null tells the native side that no preview callback is installed. Manual buffer mode
     * is requested in every case.
     */
    public static final void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
        mPreviewCallback = cb;
        setHasPreviewCallback(cb != null, true);
    }

    public static final void addCallbackBuffer(byte[] callbackBuffer) {
        _addCallbackBuffer(callbackBuffer);
    }

    private static boolean postFromNative(int type, int device, long timestamp, Object dataObj) {
        // timestamp arrives in nanoseconds; round it to milliseconds
        byte[] todelete;
        if(mFrame2ProcessCallback == null)
            todelete = KernelApplication.Frame2Process((byte[] )dataObj, (500000L + timestamp) / 1000000L, device);
        else
            todelete = mFrame2ProcessCallback.Frame2Process((byte[] )dataObj, (500000L + timestamp) / 1000000L, device);
        // The native caller receives true when the handler returned a buffer and false when it
        // returned null.
        return todelete != null;
    }

    public static native boolean connect(int cameraType, boolean highResolution, boolean displayOrientation) throws IOException;
    private static final native void _addCallbackBuffer(byte[] callbackBuffer);
    public static final native String getParameters();
    public static final native void setDisplayOrientation(int degrees);
    public static native void release();
    private static final native void setPreviewDisplay(Surface surface) throws IOException;
    private static final native void setHasPreviewCallback(boolean installed, boolean manualBuffer);
    public static final native void releaseBuffer(byte[] buffer, int id);
    public static final native void setParameters(String params);
    public static final native void startPreview();
    public static final native void stopPreview();
    public static native void Save2File(String path, byte[] data, int width, int height);
    public static native int Video2File(String path, int width, int height, int fps, int bitrate, boolean firstFlag, boolean secondFlag);
    public static native int Test4Video(int width, int height, int fps, int bitrate, boolean firstFlag, boolean secondFlag);
}
