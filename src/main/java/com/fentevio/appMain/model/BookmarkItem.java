/*
 * Mutable holder for a bookmark record: its own id, the bookmarking user, the video's id and
 * subject, and the reporter's id, all kept as strings.
 */
package com.fentevio.appMain.model;

public class BookmarkItem {
    public String itemId;
    public String bookmarkUser;
    public String videoId;
    public String videoSubject;
    public String reporterId;

    public BookmarkItem(String itemId, String bookmarkUser, String videoId, String videoSubject, String reporterId) {
        this.itemId = itemId;
        this.bookmarkUser = bookmarkUser;
        this.videoId = videoId;
        this.videoSubject = videoSubject;
        this.reporterId = reporterId;
    }
}
