/*
 * send accepts a timestamp and a video id, and its body is empty.
 */
package com.fentevio.appMain.videoRecord;

public class RecordTimestampToBackend {

    public static void send(final long recordMaxTimestamp, final String videoId) {
    }

}
