/*
 * Groups video comments by chat id. The items object maps each chat id to a chat whose comments
 * array is walked in order, each entry passing through Utils.getMessageFromNewApi before
 * parseMessage turns it into a ChatData. Lists in chatsData are reused across calls, so parsing
 * again appends to an existing chat's list rather than replacing it.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__comment_get_list;
import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.model.dbModel.ChatData;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoCommentGetListParser implements BaseParser {
    public Map<String, List<IResponseData>> chatsData;

    public VideoCommentGetListParser() {
        chatsData = new HashMap<>();
    }

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            ServerObject items = serverObject.optServerObject(video__comment_get_list.items.class.getSimpleName());
            if (items != null) {
                Iterator<String> keys = items.keys();
                // The keys are chat ids rather than indexes, so items is walked as an object.
                while (keys != null && keys.hasNext()) {
                    String chatId = keys.next();
                    ServerObject chat = items.optServerObject(chatId);
                    if (chat != null) {
                        // A chat is registered in the map before its messages are read, so a chat
                        // with no comments array still appears with an empty list.
                        List<IResponseData> currentChat = chatsData.get(chatId);
                        if (currentChat == null) {
                            currentChat = new ArrayList<>();
                            chatsData.put(chatId, currentChat);
                        }
                        ServerObject messages = chat.optServerObject(video__comment_get_list.items.comments.class.getSimpleName());
                        if (messages != null) {
                            for (int i = 0; i < messages.length(); i++) {
                                ServerObject message = messages.optServerObject(i);
                                // The conversion runs before the null check, so any message the
                                // converter turns into null is dropped as well.
                                message = Utils.getMessageFromNewApi(message);
                                if (message != null) {
                                    ChatData chatData = parseMessage(message, chatId);
                                    currentChat.add(chatData);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each ChatData takes the chat id as its id and the comment's own id as messageId. The author
     * name comes from a nested user object only when one is present, while the author id is read
     * from the comment itself.
     */
    private static ChatData parseMessage(ServerObject message, String chatId) {
        final ChatData chatData = new ChatData();
        if (message != null) {
            chatData.setId(chatId);
            chatData.setMessageId(message.optString(video__comment_get_list.items.comments.id.toString()));
            chatData.setMessage(message.optString(video__comment_get_list.items.comments.body.toString()));
            chatData.setModifyTS(message.optString(video__comment_get_list.items.comments.ts.toString()));
            final ServerObject user = message.optServerObject(video__comment_get_list.items.comments.user.class.getSimpleName());
            if (user != null) {
                chatData.setAuthorName(user.optString(video__comment_get_list.items.comments.user.fullname
                        .toString()));
            }
            chatData.setAuthorId(message.optString(video__comment_get_list.items.comments.user_id.toString()));
        }
        return chatData;
    }
}
