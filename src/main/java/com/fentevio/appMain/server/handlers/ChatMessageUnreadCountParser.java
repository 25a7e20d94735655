/*
 * Reads the unread chat message count; -1 is kept when the response is null, marking that nothing
 * was parsed.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.chat__message_unread_count;
import com.fentevio.appMain.server.ServerObject;

public class ChatMessageUnreadCountParser implements BaseParser {
	public int count = -1;

	@Override
	public void parse(ServerObject serverObject) {
		if(serverObject!=null){
			count= serverObject.optInt(chat__message_unread_count.count.toString());
		}
	}
}
