/*
 * Checks that the app records a crash and then reopens the home screen, for two kinds of failure.
 * In one, a Java exception escapes a named thread. In the other, a native fault is reported
 * through Native.onFault. Each test signs in and starts the home screen, then causes the failure
 * on its own thread. Both are then judged by the same effects: the day's crash text file, the
 * "restartaftercrash" preference being 1, and a newly started MainTabActivity.
 */
package com.fentevio.appMain.errorsHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.kernel.Native;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ExceptionHandlerTest extends AppTest {

    private static String crashFile() throws Exception {
        // The name uses FormatDate.DateStr(1), so it only matches a file written on the same day.
        // A missing file reads as an empty string, so the contains checks fail instead of
        // throwing.
        File file = new File(MainApplication.getRootWritePath() + "crash-" + FormatDate.DateStr(1) + ".txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static int crashMark() {
        // The default of 0 stands for no recorded crash, and both tests expect 1 after a single
        // failure.
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext()).getInt("restartaftercrash", 0);
    }

    /** The home screen started, and the activities its start opens looked past. */
    private void startedHome() {
        launch();
        idle(3000);
        forgetStarted();
    }

    @Test
    public void anUncaughtExceptionIsWrittenDownAndTheHomeScreenReopens() throws Exception {
        signIn("70000000001", "secret1", "Ann Lee");
        startedHome();

        // The exception leaves run() uncaught, so it goes to the thread's default uncaught
        // handler, and the thread name is what the report must echo.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("the player broke");
        }, "crashing");
        crashing.start();
        // join returns only once the thread has finished, which includes the uncaught handler
        // running on it, so the file and preference are in place before the asserts.
        crashing.join();

        assertTrue(crashFile().contains("the player broke/java.lang.IllegalStateException"));
        assertTrue(crashFile().contains("exception in [crashing]"));
        assertEquals(1, crashMark());
        MainTabActivity home = next(MainTabActivity.class);
        // The default false makes a missing extra fail the check.
        assertTrue(home.getIntent().getBooleanExtra(ActivityLauncher.HOME_WAS_PRESSED, false));
    }

    @Test
    public void aNativeFaultIsWrittenDownAndTheHomeScreenReopens() throws Exception {
        signIn("70000000001", "secret1", "Ann Lee");
        startedHome();

        // A one-slot array lets the lambda store onFault's result. Its -1 start value remains if
        // the call has not returned by the time of the check.
        int[] answer = {-1};
        Thread faulting = new Thread(() -> answer[0] = Native.onFault(11, "SIGSEGV", "fault at 0x10"), "faulting");
        // A daemon thread does not keep the JVM alive if onFault has not returned.
        faulting.setDaemon(true);
        faulting.start();

        // The reopened home screen is awaited before the join, and the join is capped at 5
        // seconds. So a call that stays blocked leaves -1 and fails the next assert rather than
        // hanging.
        next(MainTabActivity.class);
        faulting.join(5000);
        assertEquals(JniExceptionDialog.WAITING_FOR_USER, answer[0]);
        assertTrue(crashFile().contains("fault at 0x10"));
        assertTrue(crashFile().contains("Thread:faulting"));
        assertEquals(1, crashMark());
    }
}
