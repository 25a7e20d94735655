/*
 * Declares the JNI entry points into the native libraries for logging, fault handling, recording,
 * audio, playback, YUV frame conversion and networking, and loads those libraries when the class
 * is first used. Java calls these static methods directly. Native code calls back through onFault,
 * which forwards to the running KernelApplication. Most recorder calls take a long handle of the
 * same type that recorderCreate returns.
 */
package com.fentevio.kernel;

import android.os.Build;
import android.util.Log;

/**
 * JNI wrapper
 *
 */

public class Native
{

	/**
	 * Loads openh264 first, then a library chosen by API level, then the common native library.
	 * The level-specific library is native60 for API 23 and up, native50 for 21–22, and none below
	 * 21.
	 */
	static
	{
		try
		{
			System.loadLibrary("openh264");
			if (Build.VERSION.SDK_INT >= 23)
				System.loadLibrary("native60");
			else
				if (Build.VERSION.SDK_INT >= 21)
					System.loadLibrary("native50");
			System.loadLibrary("native");
		}
		catch (UnsatisfiedLinkError ex)
		{
			// A failed load is only logged and the class still initializes. Any later call to a
			// native method whose library did not load then throws UnsatisfiedLinkError.
			Log.e("Native.java","System.loadLibrary error occured", ex);
		}
		catch (Exception ex)
		{
			MLog.e("loadlib", "err: " + ex.getMessage());
		}


	}

	//debug
	public static native void DebugMe();
	//debug end
	
	public static native void Log(int code, String name, String line);
	
	public static native int SetVer(String version);

	//crash

	public static native void InitFaultHandler();

	public static native Object GetMsgFromQueue(Object queue);

	//video

	public static int onFault(int code, String name, String addr)
	{
		// Native code calls this when a fault occurs. It returns whatever the application's
		// onCriticalFault returns, or 0 if no KernelApplication has been created yet.
		return KernelApplication.onFault(code, name, addr);
	}

	public static native int recorderRecordVideo(long videoHandle, long time, long flags, byte[] buf, long length, int width, int height);

	public static native int recorderRecordAudio(long videoHandle, long time, short[] buf, long length);

	public static native long recorderCreate(int trackingType);

	public static native int recorderRecalculateFps(long videoHandle, int frames, long duratlon, int bitrate);

	public static native boolean recorderSetVideoParams(long videoHandle, int width, int height, int fps, int bitrate);

	public static native boolean recorderSetAudioParams(long videoHandle, int channels);

	public static native boolean recorderSetVideoCodec(long videoHandle,int type, int channels,int flags);

	public static native boolean recorderSetAudioCodec(long videoHandle,int type, int channels,int flags);

	public static native boolean recorderSetFile(long videoHandle, long FileHandle);

	public static native boolean recorderRelease(long videoHandle, boolean smart);

	public static native boolean recorderSetNetwork(long videoHandle, boolean active);

	public static native boolean recorderStart(long videoHandle, long start, long timeToStop, int ping);

	public static native boolean recorderStop(long videoHandle);

	public static native int recorderGetTimestamp(long videoHandle);

	/**
	 * fopen and fclose pass a native file handle as a long.
	 */
	public static native long fopen(String path, String mode, int buffersize);

	public static native void fclose(long handle);



	//audio

	public static native int startAudioRecording(long startTS, long maxDuration, long sysRef);

	public static native void stopAudioRecording();

	//player
	public static native boolean playPause(final int idx, final boolean play);

	public static native boolean playSeek(final int idx, final long position);

	public static native boolean playStart(int idx, final String sourcePath, final Object obj, final Object aobj, final int aidx, final boolean video);
	public static native boolean playStart2(int idx, final String sourcePath);
	public static native void playSetFlags(final int idx, final int flags);

	public static native void playSurfaceChanged(final int idx, final Object obj, final int width, final int heigth);

	public static native void playerAudioStop();
	public static native int audioGetCounter();
	public static native void audioSetRecordMute(boolean mute);


	//converter
	public static native byte[] rotateAndCropYUV420AnatolyOld(byte []src, byte [] dst, int w, int h, int r, int x, int y, int dw, int dh);
	public static native void NV12toNV21(byte []src, byte [] dst, int w, int h);

	public static native byte[] rotateAndCropYUV420(byte []src, byte [] dst, int w, int h, int r, int x, int y, int dw, int dh);


	//network
	public static native int networkGetOutQSize();
	public static native int networkGetTotalSend();
	/**
	 * Both connect calls report back through the NativeNetworkCallback instance that is passed in.
	 */
	public static native boolean networkConnect(String hostname, int port, NativeNetworkCallback callback);
	public static native void networkDisconnect();
	public static native boolean networkStartPublish(String url, String key, String minPort);
	public static native void networkStopPublish();
	public static native boolean websocketConnect(String hostname, int port, String url, NativeNetworkCallback callback, boolean secure);
	public static native boolean websocketSendBytes(byte[] body);
	public static native void websocketDisconnect();
}
