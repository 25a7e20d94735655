/*
 * Tests live messages on a live video. Two clicks on the player open the live keyboard. The post
 * button must then send video:live_msg with the video id and text, and show the text over the
 * video. The second test posts four messages quickly, then moves the main looper's clock to just
 * past the first message's TIME_TO_LIVE. It expects the fourth message to still be shown, so a
 * cell reused for a later message is not cleared by an earlier message's timer.
 */
package com.fentevio.appMain.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.player.PlayView;
import com.fentevio.appMain.player.VideoActivity;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio30.R;

import org.junit.Test;

import java.time.Duration;

public class LiveMessageTest extends AppTest {

    @Test
    public void aDoubleTapSendsALiveMessageThatShowsOverTheVideo() {
        long video = openLiveVideo();
        VideoActivity activity = next(VideoActivityFlavors.class);
        waitUntil("the live video", () -> isPlaying(activity));

        View player = activity.getRunning().view.findViewById(R.id.playerPlace);
        // Two clicks in a row count as the double tap that opens the live message keyboard.
        player.performClick();
        player.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keyboardLayoutLive).getVisibility());
        ((EditText) activity.findViewById(R.id.editText1Live)).setText("Hello pier");
        activity.findViewById(R.id.onMessagePostLive).performClick();

        waitUntil("the message over the video", () -> visibleTexts(activity).contains("[Hello pier]"));
        assertEquals(String.valueOf(video), server.lastRequest("video:live_msg").path("video_id").asText());
        assertEquals("Hello pier", server.lastRequest("video:live_msg").path("message").asText());
    }

    @Test
    public void aReusedCellKeepsItsMessageForTheWholeTime() {
        openLiveVideo();
        VideoActivity activity = next(VideoActivityFlavors.class);
        waitUntil("the live video", () -> isPlaying(activity));

        send(activity, "one");
        long first = SystemClock.uptimeMillis();
        send(activity, "two");
        send(activity, "three");
        send(activity, "four");
        // Guards the test's premise: all four sends finished before the first message would
        // expire.
        assertTrue(SystemClock.uptimeMillis() < first + LiveMessageController.TIME_TO_LIVE);

        // Runs the paused main looper until 100 ms past the first message's expiry, counted from
        // now. If TIME_TO_LIVE were 3000, with the first send at 1000 and now at 1200, it idles
        // 2900 ms, up to 4100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(first + LiveMessageController.TIME_TO_LIVE + 100 - SystemClock.uptimeMillis()));

        assertTrue(visibleTexts(activity).contains("[four]"));
    }

    private static void send(VideoActivity activity, String message) {
        ((EditText) activity.findViewById(R.id.editText1Live)).setText(message);
        activity.findViewById(R.id.onMessagePostLive).performClick();
        // Each send waits until its text is shown, so every message is on screen before the next
        // one is typed.
        waitUntil("the message " + message, () -> visibleTexts(activity).contains("[" + message + "]"));
    }

    private static boolean isPlaying(VideoActivity activity) {
        // playView can be null before the player exists, so it is checked before its state is
        // read.
        return playView(activity) != null && playView(activity).state == PlayView.PLAY;
    }
}
