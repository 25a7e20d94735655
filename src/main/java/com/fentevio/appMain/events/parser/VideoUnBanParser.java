/*
 * Extracts an unban event's video id from a server payload; the single map step stores it through
 * the private setter and emits this parser for getVideoId to read.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__unban__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoUnBanParser extends BaseEventsParser<VideoUnBanParser> {
    private String videoId;

    @Override
    public Observable<VideoUnBanParser> parse(ServerObject data) {
        return baseObservable.map(videoUnban ->
                setVideoId(data.optString(video__unban__e.video_id.toString()))
        );
    }

    public String getVideoId() {
        return videoId;
    }

    private VideoUnBanParser setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }
}
