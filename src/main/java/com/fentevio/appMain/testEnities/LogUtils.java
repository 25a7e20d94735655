/*
 * Logs player events to logcat, tagging each event code with a readable name plus the passed
 * argument; unmatched codes fall back to COMMON. Code 2 also times frames and logs an fps count,
 * using the shared static counters below.
 */
package com.fentevio.appMain.testEnities;

import android.util.Log;

public class LogUtils {
    /**
     * Starts at class load, so the first frame's difference also covers the time before playback
     * began.
     */
    static long time = System.currentTimeMillis();
    static long newTime = 0;
    static long frameCount = 0;
    static long duration = 0;

    public static void logEvent(int event, long arg) {
        String string;

        switch (event) {
            case 1:
                string = "catch event: EVENTSTOP";
                break;
            case 2:
                newTime = System.currentTimeMillis();
                Log.i("PLAYVIEW", "time difference: " + (newTime - time));
                duration += (newTime - time);
                time = newTime;
                frameCount++;
                // Example: frames 40 ms apart sum to exactly 1000 after 25 frames, which is not
                // above 1000, so the 26th frame logs fps 26 and resets both counters.
                if (duration > 1000) {
                    Log.i("PLAYVIEW", "fps: " + frameCount);
                    duration = 0;
                    frameCount = 0;
                }
                string = "catch event: EVENTVIDEOFRAME";
                break;
            case 3:
                string = "catch event: EVENTBUFFERLEVEL";
                break;
            case 5:
                string = "catch event: EVENTTOTALLENGTH";
                break;
            case 6:
                string = "catch event: EVENTKEYFRAME";
                break;
            case 8:
                string = "catch event: EVENTSIZE";
                break;
            case 9:
                string = "catch event: EVENTTIMESTAMP";
                break;
            case 10:
                string = "catch event: EVENTSECONDSTATE";
                break;
            case 11:
                string = "catch event: EVENTBUFFERING";
                break;
            default:
                string = "catch event: COMMON";
                break;
        }
        Log.i("PLAYVIEW-EVENT", string + ": " + arg);
    }
}
