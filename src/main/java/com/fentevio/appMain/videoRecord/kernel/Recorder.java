/*
 * Wraps a native recorder handle held as a long, where 0 means none or released, and every
 * instance method checks it before calling Native. Create builds and configures one: video size,
 * audio codec and rate, video codec, and a bitrate interpolated from the frame area. It then
 * allocates a rotation buffer and returns null on any failure. Callers then set a file, start,
 * feed frames through recordVideo and stop. release frees the handle once, and finalize repeats it
 * as a fallback.
 */
package com.fentevio.appMain.videoRecord.kernel;

import android.os.Build;
import android.util.Log;

import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;
import com.fentevio.kernel.Native;

import java.util.Arrays;

public class Recorder {

	public int cameraWidth;
	public int cameraHeight;
	public int cropWidth;
	public int cropHeight;
	public int cropBaseX;
	public int cropBaseY;
	public int bufferRotate;
	public int codec;
	public int videoQuality;
	public byte[] bufferForRotate;
	/**
	 * Native handle; 0 after release or failed setup.
	 */
	public long recorder;
	final int type;
	public long file;
	public boolean speexAudio;
	private int currBitrate;
	private int scaleDownLive;


	public Recorder(int type)	{
		recorder = Native.recorderCreate(type);
		this.type = type;
		MLog.w("recorder", "create: " + type);
	}

	public void release(){
		if (recorder != 0)	{
            MLog.w("recorder", "release #1: " + type);
			Native.recorderRelease(recorder, false);
            MLog.w("recorder", "release #2: " + type);
		}
		// Zeroing makes later release, stop and record calls no-ops.
		recorder = 0;
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		release();
	}
	
	public int recordVideo(long timestamp, byte[] i420, long extra, Recorder superGuy,boolean ris_sd_recorder){
		Log.i(this.getClass().getName(),"recordVideo: timestamp:"+timestamp+" length:"+extra+" ris_sd_recorder: "+ris_sd_recorder);
		if (recorder == 0)
			return 0;

		// An SD recorder always asks for 30 fps; others are capped at the application's
		// fixedFPSMax4R and at 30. A null superGuy is passed as handle 0.
		return ris_sd_recorder ?
				Native.recorderRecordVideo(recorder, (superGuy==null)?0:superGuy.recorder, timestamp, i420, extra,30, currBitrate):
				Native.recorderRecordVideo(recorder, (superGuy==null)?0:superGuy.recorder, timestamp, i420, extra, Math.min(MainApplication.call().fixedFPSMax4R, 30), currBitrate);

	}


	public void start(long startMSecs, int pausedInterval)
	{
		if (recorder != 0)
		{
			long timestamp = System.currentTimeMillis();
			// The wall-clock time of this call goes to native code along with the given start
			// offset and paused interval.
			Native.recorderStart(recorder, startMSecs, timestamp, pausedInterval);
		}
	}


	public void stop()	{
		if (recorder != 0){
            MLog.w("recorder", "stopUploader #1: " + type);
			Native.recorderStop(recorder);
            MLog.w("recorder", "stopUploader #2: " + type);
		}
	}

	public int getTimestamp()	{
		return recorder == 0 ? 0 : Native.recorderGetTimestamp(recorder);
	}

	public void setFile(long file){
		Log.i(this.getClass().getName(),"uploader setting file:"+file + "for recorder "+recorder);
		// The handle is kept even when released, but it is forwarded only to a live recorder.
		this.file = file;
		if (recorder != 0)
			Native.recorderSetFile(recorder, file);
	}

	public void setNetworkPublish(boolean publish) {
		if (recorder != 0)
			Native.recorderSetNetwork(recorder, publish);
	}

	public void setCropBase(int x, int y)	{
		cropBaseX = x;
		cropBaseY = y;
	}

	public static final int AUDIO_CODEC_AAC 	= 1;
	public static final int AUDIO_CODEC_SPEEX 	= 2;
	
	// frame area (pixels) -> bitrate
	final static int sz2btrt[][] = {
		{	25344, 		217088 },
		{	64000, 		317440 },
		{	101760, 	376832 },
		{	112896, 	435200 },
		{	112896, 	569344 },
		{	230400, 	1019904 },
		{	331776, 	1302528 },
		{	407040, 	1429504 },
		{	589824, 	1849344 },
		{	921600, 	2519040 },
		{	2088960,	5242880 },
		{	8847360,	20480000 }
	};
	
	/**
	 * Finds the first table row whose area is at least width*height and interpolates linearly from
	 * the previous row. For example, 320x240 = 76800 lies between 64000 and 101760 and gives
	 * 376832 - 24960*59392/37760 = 337573. Areas up to 25344 return 217088, and areas over 8847360
	 * return 0.
	 */
	private static int calcBitrate(int width, int height)	{
		long sq = width*height;
		int bitrate = 0;
		for (int i=0; i<sz2btrt.length;  i++)	
			if (sq <= sz2btrt[i][0])	{
				bitrate = sz2btrt[i][1];
				if (i > 0)
					bitrate -= (sz2btrt[i][0] - sq)*(sz2btrt[i][1]- sz2btrt[i-1][1])/ (sz2btrt[i][0] - sz2btrt[i-1][0]);
				break;
			}
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.currBitrate = bitrate;
	}

	public int getBitrate() {
		return currBitrate;
	}
	public static Recorder Create(int type, long file, int width, int height, int codec, int fps, int cropWidth, int cropHeight, int cropBaseX, int cropBaseY, int bufferRotate,int SDScale)
	{
		Native.SetVer(Build.VERSION.RELEASE);
		Recorder recorder = new Recorder(type);
		if (recorder.recorder == 0)	{
			recorder = null;
		}
		else {
			// A quarter-turn rotation (90 or 270) swaps the crop size, so 640x480 is configured as
			// 480x640. Type 0 also passes the live scale-down factor.
			if ((bufferRotate% 180) == 90)	{
				Native.recorderSetVideoParams(recorder.recorder, cropHeight, cropWidth, fps, type==0? CameraView.scaleDownLive:1);	
			}
			else	{				
				Native.recorderSetVideoParams(recorder.recorder, cropWidth, cropHeight, fps, type==0 ? CameraView.scaleDownLive : 1);	
			}
			recorder.codec = codec;
			recorder.videoQuality = AppConst.VIDEO_QUALITY;
			recorder.cameraWidth  = width;
			recorder.cameraHeight = height;
			recorder.cropWidth = cropWidth;
			recorder.cropHeight = cropHeight;
			recorder.cropBaseX = cropBaseX;
			recorder.cropBaseY = cropBaseY;
			recorder.bufferRotate = bufferRotate;
			recorder.speexAudio 	= (AppConst.AUDIO_QUALITY < 0);
			recorder.scaleDownLive = SDScale;
			// Type 0 sizes its bitrate from the crop reduced by SDScale; other types get 1.5 times
			// the full-crop bitrate.
			if (type == 0)	{
				recorder.currBitrate = calcBitrate(cropWidth/SDScale, cropHeight/SDScale);	
			}
			else	{
				recorder.currBitrate = (int) (calcBitrate(cropWidth, cropHeight) * 1.5);	
			}
			Native.recorderSetAudioCodec(recorder.recorder, recorder.speexAudio ? AUDIO_CODEC_SPEEX : AUDIO_CODEC_AAC,
												AppConst.AUDIO_QUALITY < 0 ? -AppConst.AUDIO_QUALITY - 1 : 0,				// -1 => 0, -2 => 1, -3 => 2 complexity
												AppConst.AUDIO_QUALITY > 0 ?  AppConst.AUDIO_QUALITY*1024 : -1);
			// Speex runs at 8000 Hz and AAC at 44100 Hz.
			Native.recorderSetAudioParams(recorder.recorder, recorder.speexAudio ? 8000 : 44100);										
			if (codec >= 0) {
				// Codec 4 is replaced by type + 2 before the +1 shift passed to native code, and a
				// negative codec skips video codec setup.
				if (codec == 4)
					codec = type + 2;
				Native.recorderSetVideoCodec(recorder.recorder, codec+1, 
											 AppConst.VIDEO_QUALITY < 0 ? -AppConst.VIDEO_QUALITY : 0,				// -1 => 1, -2 => 2, -3 => 3 complexity
											 recorder.currBitrate);
			}
			MLog.w("Recorder", "Codec : " + codec);
			// I420 frame size is width*height*3/2, so 640x480 needs 460800 bytes.
			recorder.bufferForRotate = Utils.alloc(height*width*3/2);
			if (recorder.bufferForRotate == null)	{
                MLog.e("Recorder", "Recorder.create out of memory: " + width + "x" + height);
				Utils.makeTaost("out of memory #4");
				Native.recorderRelease(recorder.recorder, false);
				recorder.recorder = 0;
				recorder = null;
			}
			else	{
				// A true result here makes Create drop the recorder and return null; a false one
				// keeps it.
				if (Native.recorderRelease(recorder.recorder, true)) {
					recorder.recorder = 0;
					recorder = null;
				}
			}
		}
		return recorder;
	}

	@Override
	public String toString() {
		return "Recorder{" +
				"cameraWidth=" + cameraWidth +
				", cameraHeight=" + cameraHeight +
				", cropWidth=" + cropWidth +
				", cropHeight=" + cropHeight +
				", cropBaseX=" + cropBaseX +
				", cropBaseY=" + cropBaseY +
				", bufferRotate=" + bufferRotate +
				", codec=" + codec +
				", videoQuality=" + videoQuality +
				", bufferForRotate=" + Arrays.toString(bufferForRotate) +
				", recorder=" + recorder +
				", type=" + type +
				", file=" + file +
				", speexAudio=" + speexAudio +
				", currBitrate=" + currBitrate +
				", scaleDownLive=" + scaleDownLive +
				'}';
	}
}
