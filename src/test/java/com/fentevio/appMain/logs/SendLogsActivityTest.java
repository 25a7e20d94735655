/*
 * Tests the upload of app logs to the test server in four cases: from the feedback screen opened
 * through the left panel, on the server's request, after a crash, and as a timer's retry after a
 * failed send. waitForLog polls the server's recorded uploads under the state lock until one
 * matches a predicate on its form fields, and returns the last match. openFeedback launches the
 * home screen, waits for the feedback entry and clicks it. send fills in the problem description
 * and taps the send button.
 */
package com.fentevio.appMain.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import backend.State;

public class SendLogsActivityTest extends AppTest {

    private State.LogUpload waitForLog(Predicate<State.LogUpload> which) {
        // A one-element array lets the polling lambda hand back the match, because a lambda can
        // only capture effectively final locals.
        State.LogUpload[] found = new State.LogUpload[1];
        waitUntil("the logs on the server", () -> {
            synchronized (server.state()) {
                for (State.LogUpload log : server.state().logs)
                    if (which.test(log))
                        found[0] = log;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private SendLogsActivity openFeedback() {
        Activity home = launch();
        String feedback = Utils.getString(R.string.txt_panel_feedback);
        // The panel entry may not exist right after launch, so the search is repeated until the
        // text is found.
        waitUntil("the left panel", () -> find(home.getWindow().getDecorView(), feedback, true) != null);
        find(home.getWindow().getDecorView(), feedback, true).performClick();
        return next(SendLogsActivity.class);
    }

    private static void send(SendLogsActivity screen, String description) {
        ((EditText) screen.findViewById(R.id.editProblemDescription)).setText(description);
        screen.findViewById(R.id.btnSendLogs).performClick();
    }

    @Test
    public void feedbackPostsTheNewestLogZipped() throws Exception {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        SendLogsActivity screen = openFeedback();

        send(screen, "The map is empty");
        // A second tap straight after sending; the upload count of one checked below shows that it
        // sent nothing more.
        screen.findViewById(R.id.btnSendLogs).performClick();

        State.LogUpload log = waitForLog(l -> l.fields.getOrDefault("error_desc", "").startsWith("The map is empty"));
        assertEquals(String.valueOf(me), log.fields.get("user_id"));
        // The file field log1 must hold a zip archive whose first entry's name starts with log-.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(log.files.get("log1")))) {
            ZipEntry entry = zip.getNextEntry();
            assertTrue(entry.getName(), entry.getName().startsWith("log-"));
        }
        waitUntil("the sent toast", () -> Utils.getString(R.string.txt_feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the screen closed", screen::isFinishing);
        // Half a second after the screen closes leaves time for any stray second upload to arrive
        // before the count is checked.
        idle(500);
        synchronized (server.state()) {
            assertEquals("a second tap while sending sends nothing", 1, server.state().logs.size());
        }
    }

    @Test
    public void anEmptyDescriptionIsNotSent() {
        signIn("70000000001", "secret1", "Ann Lee");
        SendLogsActivity screen = openFeedback();

        send(screen, "");

        idle(1000);
        assertEquals(Utils.getString(R.string.txt_message_cant_be_empty), ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            assertTrue(server.state().logs.isEmpty());
        }
    }

    @Test
    public void theServersRequestUploadsTheLogs() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        launch();

        server.requestFeedback(me);

        waitForLog(l -> l.fields.getOrDefault("error_desc", "").startsWith("logs after command from server"));
    }

    @Test
    public void theUploadAfterACrashClearsTheCrashMarkSilently() {
        signIn("70000000001", "secret1", "Ann Lee");
        launch();
        // The crash mark is set to 1 and the toasts are reset, so the test can see both the mark
        // return to 0 and that no toast appeared. The default of 1 in the later check keeps a
        // missing key from counting as cleared.
        PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext()).edit().putInt("restartaftercrash", 1).commit();
        ShadowToast.reset();

        LogsUtils.sendAfterCrash();

        waitForLog(l -> l.fields.getOrDefault("error_desc", "").startsWith(LogsUtils.AUTO_LOGS));
        waitUntil("the crash mark cleared", () -> PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext()).getInt("restartaftercrash", 1) == 0);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedSendIsRetriedByTheRunningTimer() throws Exception {
        signIn("70000000001", "secret1", "Ann Lee");
        SendLogsActivity screen = openFeedback();
        // Waits until a thread with this name exists, which the test takes as the retry timer
        // running.
        waitUntil("the retry timer running", () -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("onlineOfflineIconUpdaterThread")));

        server.stop();
        send(screen, "Nothing plays");
        waitUntil("the error toast", () -> Utils.getString(R.string.txt_send_log_error).equals(ShadowToast.getTextOfLatestToast()));
        // The failed send keeps its description in LogSenderUtility.notSentLogsDescription, and a
        // successful retry must set it back to null.
        assertEquals("Nothing plays", LogSenderUtility.notSentLogsDescription);
        server.start();

        // two minutes of the timer's ticks, run at once on a thread of their own
        Thread ticks = new Thread(() -> {
            SendLogsTimerTask task = new SendLogsTimerTask();
            for (int i = 0; i < 120; i++)
                task.run();
        });
        ticks.start();
        ticks.join();

        waitForLog(l -> l.fields.getOrDefault("error_desc", "").startsWith("Nothing plays"));
        waitUntil("the retry done", () -> LogSenderUtility.notSentLogsDescription == null);
    }
}
