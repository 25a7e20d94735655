/*
 * Queues log lines on a one-thread executor that passes them to the native logger with a
 * "fentevio-" tag prefix. Callers never wait on the native call, and lines are written in the
 * order they were submitted.
 */
package com.fentevio.kernel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MLog
{
	public static ExecutorService executor = Executors.newFixedThreadPool(1);
	static String TAG = "fentevio-";

	/**
	 * Levels run from e=4 down to d=0. The returned value is that level, not a result of the
	 * logging.
	 */
	public static int e(final String tag, final String msg) {return createLog(4, tag, msg);}
	public static int w(final String tag, final String msg) {return createLog(3, tag, msg);}
	public static int i(final String tag, final String msg) {return createLog(2, tag, msg);}
	public static int v(final String tag, final String msg) {return createLog(1, tag, msg);}
	public static int d(final String tag, final String msg) {return createLog(0, tag, msg);}

	public static int createLog(final int id, final String tag, final String msg)
	{
		Runnable r = new Runnable() {
				@Override
				public void run() {
					Native.Log(id, TAG + tag, msg);
				}
		};
		executor.execute(r);
		return id;
	}
}
