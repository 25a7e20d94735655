/*
 * Formats timestamps, durations and relative ages as strings with SimpleDateFormat and plain
 * arithmetic. format takes milliseconds; formatGmt multiplies by 1000, so it takes seconds. The
 * duration helpers take seconds and pad fields with addZero.
 */
package com.fentevio.appMain.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class FormatDate {
	
	private static final String[] dateFormats = {
		"yyyy-MM-dd HH:mm:ss",
		"yyyy-MM-dd",
		"HH:mm dd/MM/yyyy"
	};
	
	@SuppressLint("SimpleDateFormat")
	public static String format(Long date) {
		Date date1 = new Date(date);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd   HH:mm");
		return simpleDateFormat.format(date1);
	}
	public static String formatGmt(Long date) {
		Date date1 = new Date(date*1000);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy   HH:mm");
		return simpleDateFormat.format(date1);
	}
	@SuppressLint("SimpleDateFormat")
	public static String convertPlayTime(long newLength) {
		// Minutes are not padded, so 125 seconds gives "2:05".
		return  String.valueOf(newLength/60) +":"+addZero(newLength%60);
	}
	
	/**
	 * For example 3725 seconds gives "01:02:05"; hours of 100 or more print in full.
	 */
	public static String convertRecordingTime(long newLength) {
		String secondsString = addZero(newLength%60);
		String minutesString = addZero(newLength/60%60);
		String hoursString = addZero(newLength/3600);
		
		return hoursString+":"+minutesString+":"+secondsString;
	}
	/**
	 * Pads to two digits only: 7 becomes "07", and 42 stays "42".
	 */
	private static String addZero(long i){
		String zero = "0";
		if(i<10){
			zero +=String.valueOf(i);
		}else{
			zero = String.valueOf(i);
		}		
		return zero;
	}
	/**
	 * An index at or above the array length falls back to pattern 0; a negative index throws.
	 */
	public static String DateStr(int format, Date date) {
		if (format >= dateFormats.length)
			format = 0;
		return new SimpleDateFormat(dateFormats[format], Locale.US).format(date);
	}
	public static String DateStr(int format) {
		return DateStr(format, new Date());
	}
	/**
	 * Reads the elapsed milliseconds as a GMT date counted from the epoch, so its calendar fields
	 * act as elapsed units. Three hours ago gives 1 Jan 1970 03:00, which is "3h". Day of month
	 * starts at 1, hence iDay - 1: two days ago is the 3rd, which is "2day". A future time or
	 * anything under five minutes is "now".
	 */
	public static String getReverseTime(Long timeLong) {
		timeLong = System.currentTimeMillis() - timeLong;
		if (timeLong < 0) {
			return "now";
		}
		String result = null;
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis(timeLong);
		
		int iYear = calendar.get(Calendar.YEAR) - 1970;
		int iMonth = calendar.get(Calendar.MONTH);
		int iDay = calendar.get(Calendar.DAY_OF_MONTH);
		int iHour = calendar.get(Calendar.HOUR_OF_DAY);
		int iMinute = calendar.get(Calendar.MINUTE);
		
		if (iYear > 0) {
			result = iYear + "y";
		} else if (iMonth > 0) {
			result = iMonth + "month";
		} else if (iDay > 1) {
			result = (iDay - 1) + "day";
		} else if (iHour > 0) {
			result = iHour + "h";
		} else if (iMinute < 5) {
			result = "now";
		} else {
			result = iMinute + "min";
		}
		return result;
	}
}
