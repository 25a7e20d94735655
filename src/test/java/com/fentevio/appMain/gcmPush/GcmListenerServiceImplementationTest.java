/*
 * Feeds push messages to GcmListenerServiceImplementation in the form a downstream message takes,
 * and checks what the app makes of them. With no screen launched, a chat message becomes a system
 * notification whose tap leads to the chat. With the home screen up, a new-video event becomes a
 * WatchVideoMsg popup and no notification. A third test follows the home screen's start of
 * RegistrationIntentService through to the token reaching the backend. Notifications are read from
 * Robolectric's NotificationManager shadow.
 */
package com.fentevio.appMain.gcmPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.LaunchSelector;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.alertWindows.WatchVideoMsg;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.chat.OurChatActivity;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class GcmListenerServiceImplementationTest extends AppTest {

    /** One downstream message as Play services hands it to the app's listener service. */
    private static void push(String event, long authorId, String extraData, String img, String bodyLocArgs) {
        // The message JSON is built by hand. extraData goes inside the data object, so it must be
        // zero or more comma-separated key-value pairs without braces, such as
        // "\"video_id\":\"5\"". The from extra is set to AppConst.PUSH_APP_ID.
        Intent message = new Intent(RuntimeEnvironment.getApplication(), GcmListenerServiceImplementation.class)
                .putExtra("from", AppConst.PUSH_APP_ID)
                .putExtra("message", "{\"event\":\"" + event + "\",\"event_user_id\":\"" + authorId + "\",\"img\":\"" + img
                        + "\",\"data\":{" + extraData + "}}")
                .putExtra("body_loc_args", bodyLocArgs);
        // The service is created and then given the intent through startCommand with flags 0 and
        // start id 1, which makes it handle the message synchronously.
        Robolectric.buildService(GcmListenerServiceImplementation.class, message).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aMessageInTheBackgroundIsANotificationWhoseTapOpensTheChat() throws Exception {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 64 by 64 PNG is stored as the sender's photo, so the img URL the backend serves
        // returns decodable bytes. The large-icon check below depends on this.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        synchronized (server.state()) {
            server.state().users.get(bob).photo = png.toByteArray();
        }

        // The app is never launched here, so the message is handled with no screen in front. The
        // two body_loc_args values become the sender name and the text in the content line.
        push("chat:message_new", bob, "", "http://127.0.0.1:18081/photos/" + bob + ".jpg", "[\"Bob Ray\",\"See you at six\"]");

        waitUntil("the notification", () -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        assertEquals(Utils.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
        assertEquals("Bob Ray: See you at six", shadowOf(shown).getContentText().toString());
        assertNotNull(shown.getLargeIcon());
        // The sound is expected as a resource URI with a numeric id. The next line pins that
        // number to R.raw.sound1_1c, so a change in the generated id fails there.
        assertEquals("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131165202", shown.sound.toString());
        assertEquals(R.raw.sound1_1c, 2131165202);

        // Sending the content intent starts LaunchSelector with the "chat" path. That then opens
        // the home screen and, on top of it, the chat with the sender's id.
        shown.contentIntent.send();
        LaunchSelector selector = next(LaunchSelector.class);
        assertEquals("chat", selector.getIntent().getStringExtra(LaunchSelector.LAUNCH_PATH));
        next(MainTabActivity.class);
        OurChatActivity chat = next(OurChatActivity.class);
        assertEquals(String.valueOf(bob), chat.getIntent().getStringExtra("user_id"));
    }

    @Test
    public void aNewVideoInTheForegroundIsLookedUpAndOffered() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        // launch puts the home screen in front, which is what turns this push into an in-app popup
        // instead of a notification.
        launch();

        // Only the video id travels in data, so the popup's quoted title can only come from the
        // app looking the video up on the backend.
        push("video:create", bob, "\"video_id\":\"" + video + "\"", "", "[\"Bob Ray\"]");

        WatchVideoMsg popup = next(WatchVideoMsg.class);
        assertTrue(popup.getIntent().getStringExtra("msg").endsWith(Utils.getString(R.string.txt_user_started_new_video) + " \"Harbour at dawn\""));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theHomeScreenRegistersThePushToken() throws Exception {
        signIn("70000000001", "secret1", "Ann Lee");
        launch();

        Intent registration;
        // Started services are taken off in order until the registration one turns up. If none is
        // left, getNextStartedService returns null and the loop throws.
        do {
            registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!RegistrationIntentService.class.getName().equals(registration.getComponent().getClassName()));
        // Robolectric records started services without running them, so the captured intent is run
        // here by hand.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().startCommand(0, 1);

        waitUntil("the token sent", () -> server.lastRequest("user:set_push_token") != null);
        // The expected token is asked from InstanceID for the same sender id and "GCM" scope.
        String token = InstanceID.getInstance(RuntimeEnvironment.getApplication()).getToken(AppConst.PUSH_APP_ID, "GCM", null);
        assertEquals(token, server.lastRequest("user:set_push_token").get("token").asText());
        // The sent marker is kept as the string "true" in preferences.
        waitUntil("the token marked sent", () -> "true".equals(Pref.getString(AppConst.SENT_TOKEN_TO_SERVER)));
    }
}
