/*
 * Extracts an unlike event's video id from a server payload in one map step on baseObservable,
 * storing it in this parser and emitting the parser so subscribers can call getVideoId.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__unlike__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoUnlikeParser extends BaseEventsParser<VideoUnlikeParser> {
    private String videoId;

    @Override
    public Observable<VideoUnlikeParser> parse(ServerObject data) {
        return baseObservable.map(videoUnlikeParser ->
                setVideoId(data.optString(video__unlike__e.video_id.toString()))
        );
    }

    public String getVideoId() {
        return videoId;
    }

    private VideoUnlikeParser setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }
}
