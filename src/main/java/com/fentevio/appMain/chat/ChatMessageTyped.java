/*
 * Plain chat message record whose setters each return the same instance, so a message can be built
 * in one chained expression.
 */
package com.fentevio.appMain.chat;

public class ChatMessageTyped {
	/**
	 * authorId, msg, msgId and authorName start as empty strings, while ts and chatId stay null
	 * until set, so readers of those two must allow for null.
	 */
	public String authorId = "";
	public String msg = "";
	public String msgId = "";
	public String ts;
	public String chatId;
	public String authorName = "";

	public String getAuthorId() {
		return authorId;
	}

	public ChatMessageTyped setAuthorId(String authorId) {
		this.authorId = authorId;
		return this;
	}

	public String getMsg() {
		return msg;
	}

	public ChatMessageTyped setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	public String getMsgId() {
		return msgId;
	}

	public ChatMessageTyped setMsgId(String msgId) {
		this.msgId = msgId;
		return this;
	}

	public String getTs() {
		return ts;
	}

	public ChatMessageTyped setTs(String ts) {
		this.ts = ts;
		return this;
	}

	public String getChatId() {
		return chatId;
	}

	public ChatMessageTyped setChatId(String chatId) {
		this.chatId = chatId;
		return this;
	}

	public String getAuthorName() {
		return authorName;
	}

	public ChatMessageTyped setAuthorName(String authorName) {
		this.authorName = authorName;
		return this;
	}
}
