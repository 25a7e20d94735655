/*
 * Checks the chat entry in the top bar. There are three unread messages from two users.
 * UpperMenu.newChatsCount must reach 3 and the badge must show. The chat button opens
 * ChatsListActivity, whose rows show each partner's last message and unread count: 2 for Bob, 1
 * for Carol. Tapping the second row must open OurChatActivity for Bob, showing his first message.
 */
package com.fentevio.appMain.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.upperMenu.UpperMenu;
import com.fentevio30.R;

import org.junit.Test;

public class ChatsListActivityTest extends AppTest {

    @Test
    public void theTopBarOpensRecentChatsWithTheirUnreadCountsAndATapOpensOne() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Stone");
        long carol = server.addUser("70000000003", "secret3", "Carol Reed");
        server.addChatMessage(bob, me, "Hi from Bob");
        server.addChatMessage(bob, me, "Still there?");
        server.addChatMessage(carol, me, "Lunch tomorrow");

        Activity home = launch();
        View badge = home.findViewById(R.id.newChatsCounter);
        // Both the static count and the badge's visibility are checked, since the count alone does
        // not show the badge was updated.
        waitUntil("the unread total in the top bar", () -> UpperMenu.newChatsCount == 3 && badge.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.btn_chat).performClick();
        ChatsListActivity list = next(ChatsListActivity.class);
        waitUntil("both chats", () -> visibleTexts(list).contains("[Carol Reed] [Lunch tomorrow]")
                && visibleTexts(list).contains("[Bob Stone] [Still there?]"));
        String texts = visibleTexts(list);
        // Passes the whole screen text as the failure message, so a mismatch shows what was on
        // screen.
        assertTrue(texts, texts.contains("[2] [Bob Stone]") && texts.contains("[1] [Carol Reed]"));

        RecyclerView rows = list.findViewById(R.id.listToScroll);
        // Child 1 is expected to be Bob's row, after Carol's, whose message was added last.
        rows.getChildAt(1).performClick();
        OurChatActivity chat = next(OurChatActivity.class);
        assertEquals(String.valueOf(bob), chat.userId);
        waitUntil("Bob's messages", () -> visibleTexts(chat).contains("Hi from Bob"));
    }
}
