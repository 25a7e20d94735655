/*
 * Wraps an Android Camera1 device so callers can open it either on the calling thread or on a
 * dedicated handler thread, and then drive preview, focus, buffers and capture through it.
 * openInSeparateThread posts open() to CameraHandlerThread and blocks the caller until that thread
 * signals completion, so the camera's callbacks are tied to that thread's looper. Nearly every
 * pass-through method first checks m_cameraBase for null, so calls before open() or after
 * release() do nothing. release() frees the camera first and then stops the handler thread.
 */
package com.fentevio.appMain.videoRecord.kernel.CamGeneric;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.fentevio.kernel.MLog;

import java.io.IOException;
import java.util.List;

/*
 * Wrapper around {@link Camera Camera1}. The camera can be opened on a separate handler thread.
 */
public class Cam1GenericBase
{
    private static final String Log_TAG = "Cam1Base";
    /**
     * Created on the first openInSeparateThread call and reused for later ones until release()
     * quits it and clears it.
     */
    private CameraHandlerThread mThread = null;

    /**
     * Holds the opened device, or null when it is not open; the pass-through methods below use
     * this null value as their "not open" test.
     */
    public Camera m_cameraBase = null;

    // ------------------------------------------------------------------------------------------------

    public final boolean open(int cameraId)
    {
        // Returns false when Camera.open throws; in that case the assignment never runs, so
        // m_cameraBase keeps whatever it held before.
        boolean result = false;

        try
        {
            m_cameraBase = Camera.open(cameraId);
        }
        catch (RuntimeException ex)
        {
            MLog.e(Log_TAG, "failed to open camera: " + ex.toString());
            return result;
        }

        // Also false if Camera.open returned null without throwing.
        result = m_cameraBase != null;
        return result;
    }

    public final boolean openInSeparateThread(int cameraId)
    {
        if (mThread == null)
            mThread = new CameraHandlerThread();
        // The caller holds the thread object's monitor while posting. notifyCameraOpened is
        // synchronized on that same object, so it cannot run until wait() releases the monitor,
        // and the signal cannot be lost.
        synchronized (mThread)
        {
            mThread.openCamera(cameraId);
        }

        // Returns true whatever open() produced; the outcome shows only in m_cameraBase.
        return true;
    }

    public final void release()
    {
        // The camera is released before the thread quits; both fields are nulled so the instance
        // can be opened again.
        if (m_cameraBase != null)
            m_cameraBase.release();
        m_cameraBase = null;
        if (mThread != null)
            mThread.quit();
        mThread = null;
    }

    public final boolean isNative()
    {
        // Constant answer: this wrapper always reports a non-native, non-streaming camera.
        return false;
    }

    public final boolean isStreaming()
    {
        return false;
    }



    /*
     * Starts auto-focus if the camera supports continuous-video or auto focus mode.
     */
    public final void makeAutoFocus()
    {
        if (m_cameraBase == null)
            return;

        Camera.Parameters params = m_cameraBase.getParameters();
        List<String> fcmodes = params.getSupportedFocusModes();
        // Focus is requested only when continuous-video or auto mode is supported; otherwise the
        // call does nothing.
        if (fcmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) || fcmodes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
        {


            m_cameraBase.autoFocus((boolean success, Camera camera) ->
                                   {if (!success)
                                   {
                                       MLog.d(Log_TAG, "onAutoFocus(" + success + ")");
                                       try
                                       {
                                           m_cameraBase.autoFocus(null);
                                       }
                                       catch (Exception ex)
                                       {
                                       }
                                       try
                                       {
                                           m_cameraBase.cancelAutoFocus();
                                       }
                                       catch (Exception ex)
                                       {
                                       }
                                   }
                                   else
                                   {
                                       Camera.Parameters camParams = camera.getParameters();
                                       // On success the focus areas are logged only when the
                                       // device supports at least one area; i counts positions, so
                                       // null entries still advance it.
                                       int maxFocusAreas = camParams.getMaxNumFocusAreas();
                                       MLog.d(Log_TAG, "onAutoFocus(max" + maxFocusAreas + ") " + success);
                                       if(maxFocusAreas != 0)
                                       {
                                           List<Camera.Area> areas = camParams.getFocusAreas();
                                           if (areas != null)
                                           {
                                               int i=0; // index of the area in the list
                                               for (Camera.Area area : areas)
                                               {
                                                   if (area != null)
                                                       MLog.d(Log_TAG, "Focused[" + i + "] area=(" + area.rect.left + ";" + area.rect.top + ")x(" + area.rect.right + ";" + area.rect.bottom + ")  weight=" + area.weight);
                                                   i++;
                                               }
                                           }
                                           else
                                               MLog.d(Log_TAG, "Focus areas is null now");
                                       }
                                   }
                                   });
        }
    }

    /*
     * Cancels any auto-focus in progress.
     */
    public final void resetAutoFocus()
    {
        // There is no null check here; with no camera open, the resulting exception is caught and
        // logged.
        try
        {
            m_cameraBase.cancelAutoFocus();
        }
        catch (Exception ex)
        {
            MLog.e(Log_TAG, "resetAutoFocus error: " + ex.getMessage());
        }
    }

    public final void setPreviewDisplay(SurfaceHolder sh) throws IOException
    {
        if (m_cameraBase != null)
            m_cameraBase.setPreviewDisplay(sh);
    }

    public final void setDisplayOrientation(int degrees)
    {
        if (m_cameraBase != null)
            m_cameraBase.setDisplayOrientation(degrees);
    }

    public final void startPreview()
    {
        if (m_cameraBase != null)
            m_cameraBase.startPreview();
    }

    public final void stopPreview()
    {
        if (m_cameraBase != null)
            m_cameraBase.stopPreview();
    }

    public void setParameters(Camera.Parameters params)
    {
        if (m_cameraBase != null)
            m_cameraBase.setParameters(params);
    }

    public Camera.Parameters getParameters()
    {
        Camera.Parameters params = null;
        if (m_cameraBase != null)
            params = m_cameraBase.getParameters();
        return params;
    }

    public final void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb)
    {
        if (m_cameraBase != null)
            m_cameraBase.setPreviewCallbackWithBuffer(cb);
    }

    public final void addCallbackBuffer(byte[] callbackBuffer)
    {
        if (m_cameraBase != null)
            m_cameraBase.addCallbackBuffer(callbackBuffer);
    }

    public final void returnBufferToDevice(byte [] mNV21Data)
    {
        // Same call as addCallbackBuffer: hands a used preview buffer back to the camera for
        // reuse.
        if (m_cameraBase != null)
            m_cameraBase.addCallbackBuffer(mNV21Data);
    }

    public final void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) throws Exception
    {
        // Silently does nothing when no camera is open, so no picture callback will fire.
        if (m_cameraBase != null)
            m_cameraBase.takePicture(shutter, raw, jpeg);
    }

    public final void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview, Camera.PictureCallback jpeg) throws Exception
    {
        if (m_cameraBase != null)
            m_cameraBase.takePicture(shutter, raw, postview, jpeg);
    }

    // ------------------------------------------------------------------------------------------------

    class CameraHandlerThread extends HandlerThread
    {
        Handler mHandler = null;

        CameraHandlerThread()
        {
            // start() must come before getLooper(), which waits for the started thread to prepare
            // its looper; the Handler then runs posted work on this thread.
            super("CameraHandlerThread");
            start();
            mHandler = new Handler(getLooper());
        }

        synchronized void notifyCameraOpened()
        {
            notify();
        }

        void openCamera(int cameraId)
        {
            mHandler.post(() ->
            {
                Cam1GenericBase.this.open(cameraId);
                notifyCameraOpened();
            });

            try
            {
                // Waits on this thread object, whose monitor openInSeparateThread holds. The wait
                // ends when notifyCameraOpened runs after open(), or when the caller is
                // interrupted, which is only logged.
                wait();
            }
            catch (InterruptedException e)
            {
                MLog.w(Log_TAG, "wait was interrupted");
            }
        }
    }
}
