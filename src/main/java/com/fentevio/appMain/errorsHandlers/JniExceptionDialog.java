/*
 * onFault records a native fault and returns to the caller. It sets the restartaftercrash
 * preference, then builds a report from the title, the thread name and the current stack trace
 * minus its first three frames. It appends that report to a crash file, calls Native.Log, launches
 * the home activity and returns 0.
 */
package com.fentevio.appMain.errorsHandlers;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.kernel.Native;

import java.io.FileOutputStream;

@SuppressWarnings("CharsetObjectCanBeUsed")
public class JniExceptionDialog {

private static void showMainActivity() {
        // Off the main thread the faulting thread gets a Looper; the home activity is launched
        // from it at once.
        final boolean in_ui = Looper.myLooper() == Looper.getMainLooper();
        // Looper.prepare throws if the thread already has a Looper, so it runs only when none
        // exists.
        if (!in_ui && Looper.myLooper() == null) {
            Looper.prepare();
        }
        ActivityLauncher.constructHomeActivity();
    }
    /**
     * The value onFault always returns; WAITING_FOR_USER holds the same value.
     */
    static final int RESULT_CODE = 0;
    public static final int WAITING_FOR_USER = 0;

    public static int onFault(String title) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("restartaftercrash", 1);
        editor.apply();

        final Thread thread = Thread.currentThread();
        String info = FormatDate.DateStr(0)+" "+title+"\r\n\r\n";
        info += "Thread:"+thread.getName()+"\r\n";
        int i = 0;
        // the first frames belong to the stack walk and this handler
        for (StackTraceElement e : thread.getStackTrace()) {
            i++;
            // i starts at 1 on the first frame, so frames 1 to 3 are skipped.
            if(i<4)continue;
            info += e + "\r\n";
            }

        info += "\r\n";
        try
        {
            // The file name is built inside the try, so a failure while forming it is swallowed
            // along with write errors.
            final String fname = MainApplication.getRootWritePath()+"crash-"+FormatDate.DateStr(1)+".txt";
            final FileOutputStream out = new FileOutputStream(fname, true);
            try {
                out.write(info.getBytes());
            } finally {
                out.close();
            }
        }catch (Exception e) { /*ignore*/ }

        Native.Log(0,"**","");

        // Runs after the report is written, so a failure to launch cannot stop the crash file from
        // being saved.
        showMainActivity();
        return RESULT_CODE;
    }
}
