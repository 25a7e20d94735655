/*
 * Reads a new-chat-message event from a ServerObject into this parser's fields: the chat id, the
 * event user id, the message id, and for each of two users an id, a last message body and a last
 * message timestamp. parse chains private setters over the base Observable; each setter stores one
 * value and returns this, so the stream ends by emitting the same filled instance. The fields are
 * only set once that Observable is subscribed, and callers read them through the getters
 * afterwards.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.chat__message_new__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class ChatMessageParser extends BaseEventsParser<ChatMessageParser> {
    private String chatId;
    private String user1Id;
    private String user2Id;
    private String user1LastMsgBody;
    private String user2LastMsgBody;
    private String user1LastMsgTs;
    private String user2LastMsgTs;
    /**
     * Unlike the other fields, which stay null until a parse runs, these two start as empty
     * strings.
     */
    private String eventUserId = "";
    private String messageId = "";

    @Override
    public Observable<ChatMessageParser> parse(ServerObject serverObject) {
        // Each map step reads one key, named by a constant's toString(), and writes it into this
        // instance; the lambda argument is ignored because every setter returns this. The steps
        // run in order on each subscription, so subscribing twice reads the object twice into the
        // same fields.
        return baseObservable
                .map(base -> setChatId(serverObject.optString(chat__message_new__e.id.toString())))
                .map(parser -> setEventUserId(serverObject.optString(chat__message_new__e.event_user_id.toString())))
                .map(parser -> setMessageId(serverObject.optString(chat__message_new__e.message_id.toString())))
                .map(parser -> setUser1Id(serverObject.optString(chat__message_new__e.user1_id.toString())))
                .map(parser -> setUser2Id(serverObject.optString(chat__message_new__e.user2_id.toString())))
                .map(parser -> setUser1LastMsgBody(serverObject.optString(chat__message_new__e.user1_last_msg_body.toString())))
                .map(parser -> setUser2LastMsgBody(serverObject.optString(chat__message_new__e.user2_last_msg_body.toString())))
                .map(parser -> setUser1LastMsgTs(serverObject.optString(chat__message_new__e.user1_last_msg_ts.toString())))
                .map(parser -> setUser2LastMsgTs(serverObject.optString(chat__message_new__e.user2_last_msg_ts.toString())));
    }

    public String getUser1Id() {
        return user1Id;
    }

    private ChatMessageParser setUser1Id(String user1Id) {
        this.user1Id = user1Id;
        return this;
    }

    public String getUser2Id() {
        return user2Id;
    }

    private ChatMessageParser setUser2Id(String user2Id) {
        this.user2Id = user2Id;
        return this;
    }

    public String getUser1LastMsgBody() {
        return user1LastMsgBody;
    }

    private ChatMessageParser setUser1LastMsgBody(String user1LastMsgBody) {
        this.user1LastMsgBody = user1LastMsgBody;
        return this;
    }

    public String getUser2LastMsgBody() {
        return user2LastMsgBody;
    }

    private ChatMessageParser setUser2LastMsgBody(String user2LastMsgBody) {
        this.user2LastMsgBody = user2LastMsgBody;
        return this;
    }

    public String getUser1LastMsgTs() {
        return user1LastMsgTs;
    }

    private ChatMessageParser setUser1LastMsgTs(String user1LastMsgTs) {
        this.user1LastMsgTs = user1LastMsgTs;
        return this;
    }

    public String getUser2LastMsgTs() {
        return user2LastMsgTs;
    }

    private ChatMessageParser setUser2LastMsgTs(String user2LastMsgTs) {
        this.user2LastMsgTs = user2LastMsgTs;
        return this;
    }

    public String getEventUserId() {
        return eventUserId;
    }

    private ChatMessageParser setEventUserId(String eventUserId) {
        this.eventUserId = eventUserId;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    private ChatMessageParser setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * Every private setter returns this so that it can serve as a map function in parse.
     */
    private ChatMessageParser setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }
}
