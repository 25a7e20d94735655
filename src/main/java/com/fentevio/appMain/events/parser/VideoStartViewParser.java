/*
 * Fills a view-start event's watcher count and video id from a server payload in two map steps on
 * baseObservable, each setting a field on this parser and passing it on. The setters are private,
 * so within this class only parse writes these fields.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__start_view__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoStartViewParser extends BaseEventsParser<VideoStartViewParser> {

    private long count;

    private String videoId;

    @Override
    public Observable<VideoStartViewParser> parse(ServerObject data) {
        return baseObservable.map(watchCountEvent ->
                setCount(data.optLong(video__start_view__e.count_watchers.toString()))
        ).map(watchCountEvent ->
                setVideoId(data.optString(video__start_view__e.id.toString()))
        );
    }

    public String getVideoId() {
        return videoId;
    }

    public long getCount() {
        return count;
    }

    private VideoStartViewParser setCount(long count) {
        this.count = count;
        return this;
    }

    private VideoStartViewParser setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }
}
