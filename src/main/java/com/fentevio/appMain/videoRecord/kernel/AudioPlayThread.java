/*
 * Plays queued 16-bit mono PCM through an AudioTrack. The constructor creates a track with twice
 * the minimum buffer, publishes it as Audio.audioTrack and starts it. run() wakes every 20 ms to
 * drain Audio.playBuffer into the track and writes silence when no audio has been written for over
 * 250 ms. It exits when recordState is 0, playActive is cleared, the track is gone or a newer
 * thread has taken threadId, then stops and releases its own track.
 */
package com.fentevio.appMain.videoRecord.kernel;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.kernel.MLog;

import java.util.Arrays;

class AudioPlayThread extends Thread
{
	/**
	 * The threadId value this thread was started with; a mismatch ends the loop.
	 */
	private final int checkValue;
	private final AudioTrack track;
	private static final String AUDIO = "audio";

	public AudioPlayThread(int sampleRateInHz, int tid)
	{
		checkValue = tid;
		final int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT);

		Audio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM
		);
		track = Audio.audioTrack;
		if (Audio.audioTrack == null)
		{
			MLog.e(AUDIO, "error start playback " + minBufferSize + " bytes");
			Audio.playActive = false;
		}
		else
		{
			MLog.w(AUDIO, "start playback " + minBufferSize + " bytes");
			Audio.audioTrack.play();
		}

	}

	public void run()
	{
		Thread.currentThread().setName("audio play");
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		// One second of silence at 8000 Hz, longer than the 500 ms cap used below.
		short[] zeroBuf = new short[8000];

		Arrays.fill(zeroBuf, (short) 0);
		long lastPlay = 0;
		while (MainApplication.call().recordState != 0 && Audio.playActive && Audio.audioTrack != null && Audio.threadId == checkValue)
		{
			long currentTime = System.currentTimeMillis();

			short[] arr;
			while (Audio.playBuffer.size() > 0)
			{
				arr = null;
				try
				{
					// Size check and removal are separate steps, so a concurrent clear by
					// playStart() can make this throw; the queue is then emptied.
					arr = Audio.playBuffer.remove(0);
				}
				catch (Exception e)
				{
					MLog.e("AUDIO", "Can't remove from play buffer: " + Audio.playBuffer.toString());
					Audio.playBuffer.clear();
				}
				if (arr == null)
				{
					MLog.e(AUDIO, "null pointer: " + Audio.playBuffer.size());
					break;
				}
				Audio.audioTrack.write(arr, 0, arr.length);
				lastPlay = currentTime;
			}

			if (currentTime - lastPlay > 250)
			{
				// Silence covers the gap since the last write, 250 ms before any write: a 300 ms
				// gap gives 300 * 8 = 2400 zero samples.
				int len = lastPlay == 0 ? 250 : (int) (currentTime - lastPlay);
				if (len > 500)
				{
					len = 500; // непрерывное воспроизведение нулей не больше полсекунды
				}
				Audio.audioTrack.write(zeroBuf, 0, len * 8);
				lastPlay = currentTime;
			}

			Pref.Sleep(20);
		}
		// Logs when the loop ended because a newer thread replaced this one, or recording stopped
		// without playStop().
		if (Audio.threadId != checkValue || (MainApplication.call().recordState == 0 && Audio.playActive))
		{
			MLog.e(AUDIO, "Audio playback thread restarted without of STOP");
		}

		if (track != null)
		{
			MLog.w(AUDIO, "stopUploader playback: ");
			try
			{
				track.stop();
				track.release();
			}
			catch (Exception ex)
			{
				MLog.e(AUDIO, "playStop error: " + ex.getMessage() + "/" + ex.getClass().getName());
			}
			// The static is cleared only if it still holds this thread's track, so a newer
			// thread's track is kept.
			if (Audio.audioTrack == track)
			{
				Audio.audioTrack = null;
			}
		}
		else
		{
			MLog.e(AUDIO, "stopUploader playback with error");
		}

	}
}
