/*
 * Carries one frame's bytes with a Stat snapshot, a time and store/publish flags.
 */
package com.fentevio.appMain.videoRecord.kernel;

class VideoFrame	{
	byte[] data;
	Stat statinfo;
	long time;
	boolean store;
	boolean publish;
}
