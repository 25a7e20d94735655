/*
 * Reads recent video comments from "items". Each non-null entry, visited by index, becomes a
 * TypedMessage holding the body, author id, comment id, author name and timestamp. The list only
 * grows across calls.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__comment_recent;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentsParser implements BaseParser {

	public List<TypedMessage> list = new ArrayList<>();

	@Override
	public void parse(ServerObject serverObject) {
		if (serverObject != null) {
			ServerObject messages = serverObject.optServerObject(video__comment_recent.items.class.getSimpleName());
			if (messages != null) {
				for (int i = 0; i < messages.length(); i++) {
					ServerObject message = DataUtils.getAtId(messages, i);
					if (message != null) {
						TypedMessage typedMessage = parseMessageFields(message);
						list.add(typedMessage);
					}
				}
			}
		}

	}

/**
 * The id is read from "id", falling back to "comment_id" when that is empty. commentator is set to
 * an empty string first, so it is never left null when the nested "user" object is missing.
 */
private static TypedMessage parseMessageFields(ServerObject serverObject) {
	ServerObject messageObject = serverObject;
	TypedMessage message = new TypedMessage();
	message.body = messageObject.optString(video__comment_recent.items.body.toString());
	message.userId = messageObject.optString(video__comment_recent.items.user_id.toString());
	message.messageId = messageObject.optString(video__comment_recent.items.id.toString());
	if (message.messageId.isEmpty()) {
		message.messageId=messageObject.optString(video__comment_recent.items.comment_id.toString());
	}
	ServerObject user = messageObject.optServerObject(video__comment_recent.items.user.class.getSimpleName());
	message.commentator = "";
	if (user != null) {
		message.commentator = user.optString(video__comment_recent.items.user.fullname.toString());
	}
	// The primitive result of optLong is boxed into the Long field.
	message.messageTs = messageObject.optLong(video__comment_recent.items.ts.toString());
	return message;
}

	public static class TypedMessage {
		public String body;
		public String userId;
		public String commentator;
		public Long   messageTs;
		public String messageId;
		/**
		 * Not set by this parser.
		 */
		public String stringTime;
	}
}
