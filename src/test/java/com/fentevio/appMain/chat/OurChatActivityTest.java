/*
 * Tests the one-to-one chat screen against the test server's chat state. openChatWithBob signs Ann
 * in, adds Bob with one message to her and opens the chat, keeping both ids in fields for later
 * checks. The tests cover marking the chat read, and a sent row that shows at once, gets its
 * server id from the echo and is deleted by that id. They also cover empty and blank input, a live
 * incoming message with its sound, paging older messages with a pull-down, and the smiles picker.
 * Server state is read under its lock.
 */
package com.fentevio.appMain.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.utils.Smiles;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import backend.State;

public class OurChatActivityTest extends AppTest {

    /**
     * Server user ids, set by openChatWithBob or by a test that builds its own data.
     */
    private long me;
    private long bob;

    private OurChatActivity openChatWithBob() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        bob = server.addUser("70000000002", "secret2", "Bob Stone");
        server.addChatMessage(bob, me, "Hello Ann");
        launch();
        ActivityLauncher.constructChatActivity(String.valueOf(bob));
        OurChatActivity chat = next(OurChatActivity.class);
        waitUntil("the first message", () -> visibleTexts(chat).contains("Hello Ann"));
        return chat;
    }

    /**
     * Fills the input and presses post, the same two steps a user takes.
     */
    private void type(OurChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.editText1)).setText(text);
        chat.findViewById(R.id.onMessagePost).performClick();
    }

    /**
     * Returns the last message in the map's iteration order, which these tests treat as the
     * newest. Returns null when there are no messages.
     */
    private State.Message lastMessage() {
        synchronized (server.state()) {
            State.Message last = null;
            for (State.Message m : server.state().messages.values())
                last = m;
            return last;
        }
    }

    @Test
    public void openingAChatShowsItsMessagesAndMarksThemRead() {
        OurChatActivity chat = openChatWithBob();

        assertEquals(String.valueOf(bob), server.lastRequest("chat:get_one").get("user_id").asText());
        waitUntil("the chat marked read", () -> server.lastRequest("chat:message_read_all") != null);
        waitUntil("the title", () -> visibleTexts(chat).contains("Bob Stone"));
        synchronized (server.state()) {
            State.Chat ch = server.state().chats.values().iterator().next();
            // lastRead maps a user id to a message id. After chat:message_read_all, Ann's entry
            // must point at the newest message.
            assertEquals(lastMessage().id, (long) ch.lastRead.get(me));
        }
    }

    @Test
    public void aSentMessageShowsAtOnceAndIsDeletedByItsServerId() {
        OurChatActivity chat = openChatWithBob();

        type(chat, "See you at six");

        // Posting clears the input at once, before any server reply.
        assertEquals("", ((EditText) chat.findViewById(R.id.editText1)).getText().toString());
        // Two rows right away, Bob's message and the pending one, show that the row is added
        // before the server answers.
        assertEquals(2, chat.dataListView.getAdapter().getCount());
        waitUntil("the message on the server", () -> "See you at six".equals(lastMessage().body));
        waitUntil("the message shown", () -> visibleTexts(chat).contains("See you at six"));
        long sent = lastMessage().id;
        // The server's echo gives the pending row its id; deleting then names the message itself.
        waitUntil("the confirmed row", () -> String.valueOf(sent).equals(chat.dataList.get(1).get(OurChatActivity.MESSAGE_ID)));

        // The tag delete_message1 names the delete control of row 1, which is the message just
        // sent.
        View delete = chat.dataListView.findViewWithTag("delete_message1");
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the delete on the server", () -> server.lastRequest("chat:message_delete") != null);
        assertEquals(String.valueOf(sent), server.lastRequest("chat:message_delete").get("message_id").asText());
        // On the server, deleting empties the message body rather than removing the message. The
        // screen then shows Deleted in its place.
        waitUntil("the message emptied", () -> "".equals(lastMessage().body));
        assertTrue(visibleTexts(chat).contains("[Deleted]"));
        assertFalse(visibleTexts(chat).contains("See you at six"));
    }

    @Test
    public void anEmptyMessageIsNotSentAndOneTheServerRefusesIsTakenBack() {
        OurChatActivity chat = openChatWithBob();

        // Empty input: no chat:message_new request may appear, even after half a second.
        type(chat, "");
        idle(500);
        assertEquals(null, server.lastRequest("chat:message_new"));

        // Whitespace is not treated as empty. The row shows and the request is sent, and when the
        // server refuses it the row is removed, leaving Bob's one message.
        type(chat, "   ");
        assertEquals(2, chat.dataListView.getAdapter().getCount());
        waitUntil("the refused message", () -> server.lastRequest("chat:message_new") != null);
        waitUntil("the row taken back", () -> chat.dataListView.getAdapter().getCount() == 1);
    }

    @Test
    public void aMessageFromTheOtherSideArrivesLiveWithTheSound() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer created. The list is cleared after the chat opens, so only
        // players made for the incoming message count.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        OurChatActivity chat = openChatWithBob();
        players.clear();

        server.addChatMessage(bob, me, "Are you there?");

        waitUntil("the live message", () -> visibleTexts(chat).contains("Are you there?"));
        boolean rang = false;
        for (MediaPlayer player : players)
            rang |= ((ShadowMediaPlayer) Shadow.extract(player)).getSourceResId() == R.raw.sound1_1c;
        assertTrue(rang);
    }

    @Test
    public void pullingDownLoadsOlderMessages() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        bob = server.addUser("70000000002", "secret2", "Bob Stone");
        // Twelve messages, so the first page shows the newest ten and two remain for the
        // pull-down.
        for (int i = 1; i <= 12; i++)
            server.addChatMessage(bob, me, "Message " + i);
        launch();
        ActivityLauncher.constructChatActivity(String.valueOf(bob));
        OurChatActivity chat = next(OurChatActivity.class);
        waitUntil("the newest ten", () -> chat.dataListView.getAdapter().getCount() == 10);
        // A message that arrives at the bottom does not move where the older page starts.
        server.addChatMessage(bob, me, "Message 13");
        // The live Message 13 brings the list to 11 rows before older messages are requested.
        waitUntil("the live message", () -> chat.dataListView.getAdapter().getCount() == 11);

        pullDown(chat.swipeContainer);

        waitUntil("the older page", () -> server.lastRequest("chat:get") != null);
        waitUntil("the older messages", () -> chat.dataListView.getAdapter().getCount() >= 13);
        // Extra idle time after 13 rows appear, so a late duplicate insert would still show in the
        // exact count below.
        idle(500);
        assertEquals(13, chat.dataListView.getAdapter().getCount());
        // Message 1 at index 0 shows the older page was put above the existing rows in order.
        assertEquals("Message 1", chat.dataList.get(0).get(OurChatActivity.MESSAGE_TEXT));
        assertFalse(chat.swipeContainer.isRefreshing());
    }

    @Test
    public void theSmilesPickerInsertsASmile() {
        OurChatActivity chat = openChatWithBob();
        View picker = chat.findViewById(R.id.smilesLayout);

        chat.findViewById(R.id.smileFace).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The first smile in the content layout. Its view id is the key into Smiles.smilesMap.
        View smile = ((ViewGroup) chat.findViewById(R.id.smilesContentLayout)).getChildAt(0);
        smile.performClick();

        assertEquals(View.GONE, picker.getVisibility());
        // The input must hold exactly the text mapped to that smile. The assertNotNull below rules
        // out both sides being null.
        assertEquals(Smiles.smilesMap.get(smile.getId()),
                ((EditText) chat.findViewById(R.id.editText1)).getText().toString());
        assertNotNull(Smiles.smilesMap.get(smile.getId()));
    }
}
