package com.fentevio.appMain.utils;

import com.fentevio.appMain.application.MainApplication;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipFile;

/**
 * When the app was built, read from the time stamp the build left on the compiled code: this
 * class's .class file where the classes are files or a jar, otherwise the classes.dex entry of the
 * installed package.
 */
public class GetCompilationTime {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String CLASSES_DEX = "classes.dex";

	/**
	 * For example "2024-05-01 13:45:10"; "" when the time can't be read.
	 */
	public static String GetAppCompilationTime() {
		long timestamp = getAppCompilationTimestamp();
		if (timestamp == 0) {
			return "";
		}
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(timestamp));
	}

	/**
	 * Milliseconds since the epoch; 0 when the time can't be read.
	 */
	public static long getAppCompilationTimestamp() {
		try {
			URL classFile = GetCompilationTime.class.getResource(GetCompilationTime.class.getSimpleName() + ".class");
			if (classFile != null) {
				return classFile.openConnection().getLastModified();
			}
			try (ZipFile apk = new ZipFile(MainApplication.getContext().getPackageCodePath())) {
				return apk.getEntry(CLASSES_DEX).getTime();
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
