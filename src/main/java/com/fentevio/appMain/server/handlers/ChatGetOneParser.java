/*
 * Reads one chat: its id first, then the messages nested under "messages" and then "items". Each
 * message is converted by ChatGetParser.makeTyped.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.chat.ChatMessageTyped;
import com.fentevio.appMain.mappers.chat__get_one;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatGetOneParser implements BaseParser {
	public List<ChatMessageTyped> list = new ArrayList<>();
	public String                 chatId;

	@Override
	public void parse(ServerObject serverObject) {
		if (serverObject != null) {
			chatId = serverObject.optString(chat__get_one.id.toString());
			ServerObject messages = serverObject.optServerObject(chat__get_one.messages.class.getSimpleName());
			if (messages != null) {
				messages = messages.optServerObject(chat__get_one.messages.items.class.getSimpleName());
			}
			// This single check covers both a missing "messages" object and a missing "items"
			// inside it; either case leaves the list empty while chatId is still set.
			if (messages != null) {
				for (int i = 0; i < messages.length(); i++) {
					ServerObject message = DataUtils.getAtId(messages, i);
					if (message == null) {
						continue;
					}
					ChatMessageTyped chatMessageTyped = ChatGetParser.makeTyped(message);
					list.add(chatMessageTyped);
				}
			}
		}
	}


}
