/*
 * Holds volatile frame and skip counters plus a timestamp; clone gives a shallow copy.
 */
package com.fentevio.appMain.videoRecord.kernel;

class Stat implements Cloneable	{
	public final static int STATTIME = 250;	
		
	volatile int cPictures2;
	volatile int cFramesSkipped;
	volatile long Timestamp;

	public Stat clone() throws CloneNotSupportedException
	{
		return (Stat)super.clone();
	}

}
