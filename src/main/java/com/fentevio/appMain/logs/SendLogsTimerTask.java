/*
 * Retries sending unsent logs on a Timer that ticks once a second, backing off over time. While
 * LogSenderUtility.notSentLogsDescription is non-null, each tick grows a static counter and sends
 * when the counter is a multiple of the current interval; a null description resets both.
 * pauseUpdate drops the timer and resumeUpdate builds a new one, and the counter carries over.
 */
package com.fentevio.appMain.logs;

import java.util.Timer;
import java.util.TimerTask;

public class SendLogsTimerTask extends TimerTask {

    private static final int STATUS_UPDATE_TIMER_PERIOD = 1000;
    private static final String ONLINE_OFFLINE_ICON_UPDATER_THREAD = "onlineOfflineIconUpdaterThread";

    /**
     * Intervals are counted in one-second ticks: 120, 1200 and 10800.
     */
    private static final long BEGIN_SEND_LOG_INTERVAL = 60 * 2;
    private static final long MIDDLE_SEND_LOG_INTERVAL = 60 * 20;
    private static final long LAST_SEND_LOG_INTERVAL = 60 * 60 * 3;

    private static long currentSendLogInterval = BEGIN_SEND_LOG_INTERVAL;
    private static long tickWithNoLogs = 0;

    // TIMER
    private static Timer statusUpdateTimer;

    static {
        // Loading the class starts the timer; MainApplication loads it at start with resumeUpdate.
        startStatusUpdateTimer();
    }

    @Override
    public void run() {
        Thread.currentThread().setName(ONLINE_OFFLINE_ICON_UPDATER_THREAD);

        if (LogSenderUtility.notSentLogsDescription != null) {
            tickWithNoLogs++;

            try {
                // Example: sends fire at ticks 120, 240 … 600, then 1200, 2400 … 6000, then 10800
                // and its multiples up to 108000.
                if (tickWithNoLogs % currentSendLogInterval == 0) {
                    new LogSenderUtility().sendLogs(LogSenderUtility.notSentLogsDescription).subscribe(s -> {

                    }, throwable -> {
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Thresholds are checked after the send, so tick 108000 still sends and tick 108001
            // clears the description, which ends the retries.
            if (tickWithNoLogs > 600) {
                currentSendLogInterval = MIDDLE_SEND_LOG_INTERVAL;
            }
            if (tickWithNoLogs > 6000) {
                currentSendLogInterval = LAST_SEND_LOG_INTERVAL;
            }
            if (tickWithNoLogs > 108000) {
                clearSendLogsInterval();
            }

        } else {
            currentSendLogInterval = BEGIN_SEND_LOG_INTERVAL;
            tickWithNoLogs = 0;
        }
    }

    private static void clearSendLogsInterval() {
        LogSenderUtility.notSentLogsDescription = null;
        currentSendLogInterval = BEGIN_SEND_LOG_INTERVAL;
        tickWithNoLogs = 0;
    }

    private static void startStatusUpdateTimer() {
        if (statusUpdateTimer == null) {
            statusUpdateTimer = new Timer();
            // Delay 0 runs the first tick at once. A cancelled Timer cannot be reused, so
            // pauseUpdate nulls the field and this method builds a fresh one.
            statusUpdateTimer.scheduleAtFixedRate(new SendLogsTimerTask(), 0, STATUS_UPDATE_TIMER_PERIOD);
        }
    }

    public static void pauseUpdate() {
        if (statusUpdateTimer != null) {
            statusUpdateTimer.cancel();
            statusUpdateTimer.purge();
            statusUpdateTimer = null;
        }
    }

    public static void resumeUpdate() {
        startStatusUpdateTimer();
    }
}
