/*
 * Builds the recent-chats list. Each entry under "items" is unwrapped to the chat object held
 * under its first key. That chat becomes a ChatTypedData giving the other participant, the newest
 * message body, our unread count and that message's timestamp. Which side of the chat is ours
 * comes from comparing user1_id with the userId stored in Pref. Both lists are replaced with new
 * empty lists at the start of each parse call, so results never carry over between calls.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.mappers.chat__get_recent;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatGetRecentParser implements BaseParser {
	public List<String>             usersList;
	public  List<ChatTypedData> newDataList;

	@Override
	public void parse(ServerObject serverData) {
		usersList = new ArrayList<>();
		newDataList = new ArrayList<>();
		if (serverData != null) {
			ServerObject serverObject = serverData.optServerObject(chat__get_recent.items.class.getSimpleName());
			if (serverObject != null) {
				for (int i = 0; i < serverObject.length(); i++) {
					ServerObject chatData = (ServerObject) serverObject.opt(i);
					// each item wraps the chat data under a single key
					chatData = getChatFromNewApi(chatData);
					//build a new data
					ChatTypedData chatTypedData = new ChatTypedData();
					if (chatData != null) {
						chatTypedData.userId = chatData.optString(chat__get_recent.items.user1_id.toString());
						// Offset "1" means we are user1, so the partner is user2. If user1_id
						// differs from our id, user1 is taken as the partner and our side becomes
						// "2".
						String ourUserOffset = "1";
						String ourUserId = Pref.getString("userId");
						if (chatTypedData.userId.equals(ourUserId)) {
							chatTypedData.userId = chatData.optString(chat__get_recent.items.user2_id.toString());
						} else {
							ourUserOffset = "2";
						}
						// Body and timestamp come from whichever side sent the newer message,
						// while the unread count comes from our side. For example,
						// user1_last_msg_ts 100 and user2_last_msg_ts 200 select
						// user2_last_msg_body and user2_last_msg_ts.
						String userWithLastMessage = detectLastUser(chatData);
						String msg = chatData.optString(getMessageByUserIndex(userWithLastMessage));
						// An empty body is shown as the deleted-message text.
						if (msg.equals("")) {
							msg = Utils.getString(R.string.txt_deleted);
						}
						chatTypedData.msg = msg;
						chatTypedData.count = String.valueOf(chatData.optString(getMessageKey(ourUserOffset)));
						chatTypedData.pseudoId = chatData.optString(getTsByUserIndex(userWithLastMessage));
						newDataList.add(chatTypedData);
					}
				}
			}
		}
	}

	private String getTsByUserIndex(String userWithLastMessage) {
		return "1".equals(userWithLastMessage) ?
				chat__get_recent.items.user1_last_msg_ts.toString() : chat__get_recent.items.user2_last_msg_ts.toString();
	}

	/**
	 * Equal timestamps, including both missing, resolve to "1".
	 */
	private static String detectLastUser(ServerObject data) {
		int u1LastMsgTs = data.optInt(chat__get_recent.items.user1_last_msg_ts.toString());
		int u2LastMsgTs = data.optInt(chat__get_recent.items.user2_last_msg_ts.toString());
		return u2LastMsgTs > u1LastMsgTs ? "2" : "1";
	}

	private String getMessageKey(String ourUserOffset) {
		return "1".equals(ourUserOffset) ?
				chat__get_recent.items.user1_unread_count.toString() : chat__get_recent.items.user2_unread_count.toString();

	}

	private String getMessageByUserIndex(String userIndex) {
		return "1".equals(userIndex) ?
				chat__get_recent.items.user1_last_msg_body.toString() : chat__get_recent.items.user2_last_msg_body.toString();
	}

	/**
	 * Returns the value under the first key the iterator yields, so only one wrapped chat is read
	 * per item. An item with no keys is returned unchanged.
	 */
	private ServerObject getChatFromNewApi(ServerObject message) {
		if (message != null) {
			for (Iterator<String> errorKeyIterator = message.keys(); errorKeyIterator.hasNext(); ) {
				String key = errorKeyIterator.next();

				ServerObject next = message.optServerObject(key);
				return next;
			}
			return message;
		}
		return null;
	}

	public static class ChatTypedData {
		public String userId;
		public String msg;
		public String count;
		public String pseudoId;

		public ChatTypedData(String userId, String msg, String count, String pseudoChatId) {
			this.userId = userId;
			this.msg = msg;
			this.count = count;
			pseudoId = pseudoChatId;
		}

		public ChatTypedData() {
		}
	}
}
