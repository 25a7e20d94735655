/*
 * Mutable holder for one event, filled from a server history item, carrying the MessageAction that
 * the list later shows.
 */
package com.fentevio.appMain.history;

import com.fentevio.appMain.server.ServerObject;

public class HistoryWrapper {

    public ServerObject rawItems;
    public String event;
    public String videoId;
    public String userFullName;
    String weddingId;
    public String id;
    public String userId;
    public String date;
    public boolean positive;
    public boolean seen;
    public MessageAction messageAction;
    public String followRequestId;
    public int status;
    /**
     * Values of the follow status read from the item data; HistoryFollowers picks the message text
     * by them.
     */
    public static final int FOLLOW_GENERAL_STATUS = 0;
    public static final int FOLLOW_FOLLOWED_STATUS = 1;
    public static final int FOLLOW_REJECT_STATUS = 2;
    public static final int FOLLOW_REQUEST_STATUS = 3;
    public static final int FOLLOW_DISFOLLOW = 4;

    /**
     * Defaults to an empty string, so the item name is empty rather than null when no subject is
     * set.
     */
    public String videoSubject = "";
}
