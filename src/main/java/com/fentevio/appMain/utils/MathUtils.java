/*
 * Parses strings to double, long or int. Any failure, including null or malformed input, returns
 * 0, so a parsed zero and a failure look the same.
 */
package com.fentevio.appMain.utils;

public class MathUtils {
	public static double getDouble(String s) {
		double result = 0;
		try {
			result = Double.valueOf(s);
		} catch (Exception ignored) {
		}
		return result;
	}
	
	public static long getLong(String s) {
		long result = 0;
		try {
			result = Long.valueOf(s);
		} catch (Exception ignored) {
		}
		return result;
	}
	
	public static int getInt(String s) {
		int result = 0;
		try {
			result = Integer.valueOf(s);
		} catch (Exception ignored) {
		}
		return result;
	}
}
