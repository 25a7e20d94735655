/*
 * Callback base passed to the native connect calls. Every method is an empty default for
 * subclasses to override, and the constants are named event codes.
 */
package com.fentevio.kernel;

public class NativeNetworkCallback
{
	public static final int CONNECT = 1;
	public static final int DISCONNECT = 2;
	public static final int AUDIODATA = 3;
	public static final int STARTAUDIO = 4;
	public static final int STOPAUDIO = 5;
	public static final int PUBLISHSTATUS = 6;
	public static final int DATA = 7;
	public static final int TIMER = 8;

	public void SetVideoBitrate(int bitrate)
	{

	}
	public int VideoBitrate()
	{
		return 0;
	}
	public void Event(int event, int code, Object data)
	{

	}
	public void PingAnswer(int local, int clientJitter, int jitter, int pktLoss)
	{

	}

}
