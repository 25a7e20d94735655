/*
 * Abstract receiver given a byte array and a size that returns a boolean.
 */
package com.fentevio.appMain.utils;

public abstract class ReadFileCallback {
	
	public abstract boolean data(byte data[], int size);
}
