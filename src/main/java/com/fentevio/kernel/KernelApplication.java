/*
 * Application base class that stores its own instance when it is created, so that static entry
 * points called from native code can forward fault reports and camera frames to the subclass's
 * handlers.
 */
package com.fentevio.kernel;

import android.support.multidex.MultiDexApplication;

public abstract class KernelApplication extends android.support.multidex.MultiDexApplication
{
	private static KernelApplication kernelApplication = null;
	@Override
	public  void onCreate ()
	{
		kernelApplication = this;
		super.onCreate();
	}

	public static int onFault(int code, String name, String addr)
	{
		// Until onCreate has run, a fault is answered with 0 and never reaches the handler.
		if(kernelApplication == null)return 0;
		return kernelApplication.onCriticalFault(code, name, addr);
	}

	public abstract int onCriticalFault(int code, String name, String addr);

	public static byte[] Frame2Process(byte[] data, long time, int id)
	{
		return kernelApplication.Frame2ProcessCall(data, time, id);
	}
	public abstract byte[] Frame2ProcessCall(byte[] data, long time, int id);
}
