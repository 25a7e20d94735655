/*
 * Static controller for audio during a recording. start() looks up the system services, registers
 * a live-audio media route callback, starts native recording for the first recorder (and the
 * second if present), reapplies the stored mute flag and starts playback. play() receives
 * timestamped PCM chunks and queues copies in playBuffer. AudioPlayThread reads the shared statics
 * playBuffer, playActive, threadId and audioTrack. stop() ends playback before native recording,
 * then removes the route callback on the main loop handler.
 */
package com.fentevio.appMain.videoRecord.kernel;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.kernel.MLog;
import com.fentevio.kernel.Native;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@TargetApi(16)
public class Audio
{

	private static final String AUDIO         = "audio";
	private static MediaRouter  mediaRouter;
	public static final int     SAMPLE_RATE_IN_HZ = 8000;
	private static AudioManager audioManager;
	private static MediaRouter.Callback routeCallback;

	public static void init()
	{
		if (audioManager == null)
		{
			audioManager = (AudioManager) MainApplication.getContext()
					.getSystemService(Context.AUDIO_SERVICE);
		}
		mediaRouter =MediaRouter.getInstance(MainApplication.getContext());
	}

	public static boolean start()
	{
		init();

		int err = 0;

		// The first recorder's handle and timestamp are passed to the native call, so starting
		// without it is refused.
		if (MainApplication.call().recorders[0] == null)
		{
			MLog.w(AUDIO, "Can't start, recorder == null");
			return false;
		}

		if (routeCallback == null && mediaRouter != null)
		{
			MediaRouteSelector selector = new MediaRouteSelector.Builder()
					.addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO).build();
			// The callback overrides nothing; it is kept in routeCallback so start() registers it
			// only once and stop() can remove it.
			mediaRouter.addCallback(selector, routeCallback = new MediaRouter.Callback()
			{
			});
		}

		// When there is no second recorder, 0 is passed as its handle; the timestamp always comes
		// from the first recorder, and any nonzero result counts as failure.
		if ((err = Native.
				startAudioRecording(MainApplication.call().recorders[0].recorder,
									MainApplication.call().recorders[1] != null?
											MainApplication.call().recorders[1].recorder : 0,
									MainApplication.call().recorders[0].getTimestamp())) != 0)
		{
			MLog.e(AUDIO, "Audio ERROR " + err);
			MainApplication.lastToast = null;
			return false;
		}

		Native.audioSetRecordMute(audioRecordMuteFlag);

		playStart(SAMPLE_RATE_IN_HZ);

		return true;
	}

	public static void pause()
	{
		// Passes zero for both handles and the timestamp to the same native entry that start()
		// uses.
		Native.startAudioRecording(0, 0, 0);
	}

	public static void stop()
	{
		playStop();
		Native.stopAudioRecording();

		Pref.mainLoopHandler.post(() -> {
			if (routeCallback != null)
			{
				mediaRouter.removeCallback(routeCallback);
				routeCallback = null;
			}
		    });
	}

	/**
	 * Recomputed for each chunk in play(); a negative value means the chunk arrived early against
	 * the wall clock.
	 */
	public static int playDelay = 0;
	final static List<short[]> playBuffer = Collections.synchronizedList(new ArrayList<short[]>());
	@SuppressWarnings("FieldCanBeLocal") public static int threadId = 0;
	static AudioTrack audioTrack = null;

	static boolean playActive;
	public static boolean  audioRecordMuteFlag = false;
	private static long    playStartTime;
	private static int playStartTimestamp;

	public static void playStart(int sampleRateInHz)
	{
		playActive = true;
		playBuffer.clear();
		MLog.w(AUDIO, "playStart");
		// Incrementing threadId makes any older play thread's loop condition fail, so at most one
		// thread keeps reading playBuffer.
		new AudioPlayThread(sampleRateInHz, ++threadId).start();
	}

	public static void play(short[] shorts, int len, int sampleRateInHz, int timestamp)
	{
		long currentTime = System.currentTimeMillis();

		if (len == 0)
		{
			MLog.w(AUDIO, "len=0 in play()");
			return;
		}

		// Chunks are dropped while recordState is below 4.
		if (MainApplication.call().recordState < 4)
		{
			return;
		}

		if (!playActive)
		{
			playStart(sampleRateInHz);
		}

		// The first chunk anchors the wall clock and the stream timestamp that later delays are
		// measured from.
		if (playStartTime == 0)
		{
			playStartTime = currentTime;
			playStartTimestamp = timestamp;
		}

		int audioPlayReceiveTime = timestamp - playStartTimestamp;
		// Example: anchored at wall 1000 with timestamp 0, a chunk stamped 300 arriving at wall
		// 1200 gives 200 - 300 = -100.
		playDelay = (int) (System.currentTimeMillis() - playStartTime - audioPlayReceiveTime);

		if (playDelay < 0)
		{
			// An early chunk is dropped and the anchor moves forward by its length in milliseconds
			// (8 samples per ms at 8000 Hz), so 800 samples move it 100.
			playStartTimestamp += len / 8;
		}
		else if (playBuffer.size() < 25)
		{
			// Only len samples are copied, so the caller may reuse its array; once 25 chunks are
			// queued, new ones are discarded.
			playBuffer.add(Arrays.copyOf(shorts, len));
		}
	}

	public static void playStop()
	{
		MLog.w(AUDIO, "playStop");
		playActive = false;
	}

	/**
	 * The flag is stored so start() can reapply it after native recording restarts.
	 */
	public static void SetRecordMute(final boolean enableRecordMute)
	{
		audioRecordMuteFlag = enableRecordMute;
		Native.audioSetRecordMute(enableRecordMute);
	}
}
