/*
 * Static shortcuts forward to the application's shared Logger instance, which writes to MLog at
 * levels 0 (d) through 4 (e). When toServer is true, the entry is also sent to RemoteAnalytics
 * along with the user id and full name from Pref. Exceptions are logged at level 4, either as a
 * one-line summary or as a full stack trace depending on mode. setMode changes the mode of that
 * shared instance, and every method returns the level it used.
 */
package com.fentevio.appMain.logs;

import com.google.common.base.Throwables;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.social.RemoteAnalytics;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.kernel.MLog;

public class Logger {
    public static final int EXTENDED_MODE = 2;
    public static final int MAIN_MODE = 1;
    /**
     * Read only by logExc; any value other than MAIN_MODE, such as EXTENDED_MODE, selects the full
     * stack trace.
     */
    int mode = MAIN_MODE;

    public static int e(String tag, String msg) {
        return MainApplication.logger().log(4, tag, msg, false);
    }

    public static int w(String tag, String msg) {
        return MainApplication.logger().log(3, tag, msg, false);
    }

    public static int i(String tag, String msg) {
        return MainApplication.logger().log(2, tag, msg, false);
    }

    public static int v(String tag, String msg) {
        return MainApplication.logger().log(1, tag, msg, false);
    }

    public static int d(String tag, String msg) {
        return MainApplication.logger().log(0, tag, msg, false);
    }

    public static int e(String tag, String msg, boolean toServer) {
        return MainApplication.logger().log(4, tag, msg, toServer);
    }

    public static int w(String tag, String msg, boolean toServer) {
        return MainApplication.logger().log(3, tag, msg, toServer);
    }

    public static int i(String tag, String msg, boolean toServer) {
        return MainApplication.logger().log(2, tag, msg, toServer);
    }

    public static int v(String tag, String msg, boolean toServer) {
        return MainApplication.logger().log(1, tag, msg, toServer);
    }

    public static int d(String tag, String msg, boolean toServer) {
        return MainApplication.logger().log(0, tag, msg, toServer);
    }

    public static int logException(String tag, String message, Throwable throwable) {
        return MainApplication.logger().logExc(tag, message, throwable);
    }

    public static int logException(String message, Throwable throwable) {
        return MainApplication.logger().logExc(null, message, throwable);
    }

    /**
     * Returns id unchanged, so Logger.w(tag, msg) returns 3. The remote copy is only sent after
     * the local entry has been written.
     */
    public int log(int id, String tag, String msg, boolean toServer) {
        MLog.createLog(id, tag, msg);
        if (toServer) {
            remote(tag, msg);
        }
        return id;
    }

    public int logExc(String tag, String message, Throwable throwable) {
        // Main mode logs only the exception summary, extended mode the full stack trace
        String throwableMessage;
        if (mode == MAIN_MODE) {
            throwableMessage = throwable.toString();
        } else {
            throwableMessage = Throwables.getStackTraceAsString(throwable);
        }
        // With a message, two entries are written: the message first, then the throwable text.
        // With a null message only the throwable text is written. This path never sends anything
        // remotely.
        if (message != null) {
            MLog.createLog(4, tag, message);
            MLog.createLog(4, tag, throwableMessage);
        } else {
            MLog.createLog(4, tag, throwableMessage);
        }
        return 4;
    }

    public void remote(String tag, String message) {
        String userId = Pref.getString("userId");
        String fullname = Pref.getString("fullname");
        try {
            // Line format is the tag, then the user id and full name, then the message after
            // ">>>". A failure while building or sending is printed rather than passed to the
            // caller.
            RemoteAnalytics.log(new StringBuilder().append(tag).append("_ userId _ ").append(StringUtils.getOrEmpty(userId)).append(" _ fullname _ ").append(StringUtils.getOrEmpty(fullname)).append(" _ >>>").append(message).toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts on the instance from MainApplication, whereas setLoggerMode changes whichever instance
     * it is called on.
     */
    public static void setMode(int mode) {
        MainApplication.logger().mode = mode;
    }

    public void setLoggerMode(int mode) {
        this.mode = mode;
    }
}
