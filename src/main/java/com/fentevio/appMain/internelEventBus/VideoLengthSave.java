/*
 * Immutable event value pairing a video id with a used time stored as a long.
 */
package com.fentevio.appMain.internelEventBus;

public class VideoLengthSave {
    public final String videoId;
    public final long usedTime;

    public VideoLengthSave(String id, long time) {
        videoId = id;
        usedTime = time;
    }
}
