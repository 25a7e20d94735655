/*
 * Reads a chat's messages from "messages" and then "items", walking the entries by index. Each
 * non-null entry is converted with makeTyped, which ChatGetOneParser also uses. The list grows on
 * every parse call and is never reset.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.chat.ChatMessageTyped;
import com.fentevio.appMain.mappers.chat__get;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatGetParser implements BaseParser {
	public  List<ChatMessageTyped> list = new ArrayList<>();

	@Override
	public void parse(ServerObject serverObject) {
		if (serverObject != null) {
			ServerObject messages = serverObject.optServerObject(chat__get.messages.class.getSimpleName());
			if (messages != null) {
				messages = messages.optServerObject(chat__get.messages.items.class.getSimpleName());
			}
			if (messages != null) {
				for (int i = 0; i < messages.length(); i++) {
					ServerObject message = DataUtils.getAtId(messages, i);
					if (message != null) {
						ChatMessageTyped chatMessageTyped = makeTyped(message);
						list.add(chatMessageTyped);
					}
				}
			}
		}

	}



	/**
	 * Maps one message object to a ChatMessageTyped: user_id becomes authorId, id becomes msgId,
	 * body becomes msg, and ts is kept as a string. The caller must pass a non-null message.
	 */
	public static ChatMessageTyped makeTyped(ServerObject message) {
		ChatMessageTyped chatMessageTyped = new ChatMessageTyped();
		chatMessageTyped.authorId = message.optString(com.fentevio.appMain.mappers.message.user_id.toString());
		chatMessageTyped.msgId = message.optString(com.fentevio.appMain.mappers.message.id.toString());
		chatMessageTyped.msg = message.optString(com.fentevio.appMain.mappers.message.body.toString());
		chatMessageTyped.ts = message.optString(com.fentevio.appMain.mappers.message.ts.toString());
		return chatMessageTyped;
	}
}
