/*
 * Immutable chat summary holding a reporter id, message text and unread count, all as strings.
 */
package com.fentevio.appMain.model;

public class ChatItem {
    public final String reporterId;
    public final String messageText;
    public final String unreadCount;

    public ChatItem(String reporterId, String messageText, String unreadCount) {
        this.reporterId = reporterId;
        this.messageText = messageText;
        this.unreadCount = unreadCount;
    }

    /**
     * Prints every field quoted, the unread count included, because it is stored as a string.
     */
    @Override
    public String toString() {
        return "ChatItem{" +
                "reporterId='" + reporterId + '\'' +
                ", messageText='" + messageText + '\'' +
                ", unreadCount='" + unreadCount + '\'' +
                '}';
    }
}
