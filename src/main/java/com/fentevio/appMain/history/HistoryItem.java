/*
 * Plain holder for one list row, pairing a send date and an old flag with a MessageAction and an
 * item id.
 */
package com.fentevio.appMain.history;

/**
 * описание итем для адаптера
 */
public class HistoryItem {
    public String sendDate;
    public MessageAction messageAction;
    public Boolean old;
    String itemId;
    public HistoryItem(String sendDate, MessageAction messageAction, Boolean old, String itemId) {
        this.sendDate = sendDate;
        this.messageAction = messageAction;
        this.old = old;
        this.itemId = itemId;
    }
}
