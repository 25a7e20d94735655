/*
 * Replaces the process-wide uncaught-exception handler when the class is initialised, and calling
 * the empty Init loads the class and so runs that static block. On a crash, Handler sets the
 * restartaftercrash preference, appends a report with every cause and its stack trace to a crash
 * file, calls Native.Log and launches the home activity. After that the handler that was installed
 * before runs.
 */
package com.fentevio.appMain.errorsHandlers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.GetCompilationTime;
import com.fentevio.kernel.Native;

import java.io.FileOutputStream;
import java.util.Date;

@SuppressWarnings("CharsetObjectCanBeUsed")
public class ExceptionHandler {

    /**
     * Captured before the new handler is set, so chaining to it does not call this class again.
     */
    final static Thread.UncaughtExceptionHandler defaultHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    static {
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
            Handler(thread,exception);
            defaultHandler.uncaughtException(thread, exception);
        });
    }

    public static void Init() {}

    public static void Handler(Thread thread, Throwable exc)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("restartaftercrash", 1);
        editor.apply();

        final String fname = MainApplication.getRootWritePath()+"crash-"+FormatDate.DateStr(1)+".txt";
        // Handler can also be called directly with a null thread, in which case the calling thread
        // is reported.
        final Thread thr = thread == null ? Thread.currentThread() : thread;
        String info = new Date()+" exception in ["+thr.getName()+"] ("+GetCompilationTime.GetAppCompilationTime()+")\r\n";
        {
            Throwable exception;
            int i = 1;
            // Walks the getCause chain, numbering each throwable from 1; a wrapper with one cause
            // gives entries 1 and 2, each followed by its frames.
            for (exception = exc; exception != null; exception = exception.getCause()) {
                info += i++ + ": " + exception.getMessage()+"/" + exception.getClass().getName() + "\r\n";
                for (StackTraceElement element : exception.getStackTrace()) {
                    info += element + "\r\n";
                }
            }
        }
        info += "\r\n";
        try
        {
            // Opened in append mode, so crashes that produce the same file name add to one file.
            final FileOutputStream out = new FileOutputStream(fname, true);
            try {
                // Any failure to write the report is swallowed so the crash handling still reaches
                // the native log and the relaunch.
                out.write(info.getBytes());
            } finally {
                out.close();
            }
        } catch (Exception e) { /*ignore*/ }


        Native.Log(0,"**","");
        ActivityLauncher.constructHomeActivity();

    }
}
