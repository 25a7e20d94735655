/*
 * Checks that a chat message arriving while the app is open pops up as a dialog showing that
 * message. A reply typed into the dialog must then be sent as chat:message_new for the same chat.
 */
package com.fentevio.appMain.alertWindows;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.fentevio.appMain.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.State;

public class ChatPopUpMsgTest extends AppTest {

    @Test
    public void aMessageOutsideTheChatPopsUpAndItsReplyIsSent() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Stone");
        launch();
        idle(1000);

        server.addChatMessage(bob, me, "Call me back");

        waitUntil("the pop-up", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog popUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call me back", shadowOf(popUp).getMessage().toString());
        ((EditText) shadowOf(popUp).getView()).setText("On my way");
        // The reply is typed into the dialog's view, a text field, before the positive button
        // sends it.
        popUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the reply", () -> server.lastRequest("chat:message_new") != null);
        assertEquals("On my way", server.lastRequest("chat:message_new").get("body").asText());
        synchronized (server.state()) {
            State.Chat chat = server.state().chats.values().iterator().next();
            assertEquals(String.valueOf(chat.id), server.lastRequest("chat:message_new").get("chat_id").asText());
            // Two messages are stored: Bob's and the reply.
            assertEquals(2, server.state().messages.size());
        }
    }
}
