/*
 * Tests the photo path from the record screen. The photo button closes the record screen and opens
 * PhotoForReelActivity. The test then gives that activity a texture itself and presses its
 * shutter. The first test expects the server state to hold a video with the typed title, marked as
 * a photo, with a non-empty screenshot and latitude LAT. The second test presses the shutter
 * before any texture exists and expects the error toast and no video. The private lookup searches
 * the server's videos by subject.
 */
package com.fentevio.appMain.baseActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.EditText;

import com.fentevio.appMain.videoRecord.kernel.ActivityVideoCall;
import com.fentevio.appMain.videoRecord.kernel.RecordScreenBase;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.State;

public class PhotoForReelActivityTest extends RecordScreenBase {

    @Test
    public void thePhotoButtonOfTheRecordScreenSendsAPictureWithTheTitle() {
        signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();
        ((EditText) screen.findViewById(R.id.etVideoName)).setText("Harbour at noon");

        screen.findViewById(R.id.ibTakePhoto).performClick();
        assertTrue(screen.isFinishing());
        PhotoForReelActivity photo = next(PhotoForReelActivity.class);
        TextureView preview = photo.findViewById(R.id.preview_surface);
        // Calls the preview's own listener with a 640 by 480 texture, so the activity sees a ready
        // surface. The second test leaves out this step.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        idle(1000);
        photo.findViewById(R.id.btnTakePhoto).performClick();

        // A one-element array lets the lambda keep the video it found. Locals captured by a lambda
        // must be effectively final, so a plain variable could not be assigned inside it.
        State.Video[] sent = new State.Video[1];
        waitUntil("the picture on the server", () -> (sent[0] = video("Harbour at noon")) != null);
        assertTrue(sent[0].isPhoto);
        assertTrue(sent[0].screenshot.length > 0);
        assertEquals(LAT, sent[0].lat, 1e-9);
    }

    @Test
    public void aPhotoTakenBeforeTheCameraOpensIsNotSentAndSaysSo() {
        signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();
        ((EditText) screen.findViewById(R.id.etVideoName)).setText("Harbour at noon");
        screen.findViewById(R.id.ibTakePhoto).performClick();
        PhotoForReelActivity photo = next(PhotoForReelActivity.class);

        // The shutter is pressed with no texture ever made available to the preview.
        photo.findViewById(R.id.btnTakePhoto).performClick();

        waitUntil("the error", () -> photo.getString(R.string.txt_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(video("Harbour at noon"));
    }

    private State.Video video(String subject) {
        // Reads the videos while holding the lock on the state object, as the other tests do
        // around server state. It returns the first video whose subject matches, or null when none
        // does, which the second test asserts.
        synchronized (server.state()) {
            for (State.Video v : server.state().videos.values()) {
                if (v.subject.equals(subject))
                    return v;
            }
            return null;
        }
    }
}
