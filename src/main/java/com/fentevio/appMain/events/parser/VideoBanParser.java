/*
 * Reads the video id from a video-ban event. parse maps baseObservable onto setVideoId, which
 * stores the value and returns this parser. Subscribers therefore receive the same instance, whose
 * getVideoId then returns that id.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__ban__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoBanParser extends BaseEventsParser<VideoBanParser> {

    private String videoId;

    @Override
    public Observable<VideoBanParser> parse(ServerObject eventData) {
        return baseObservable
                .map(vbe -> setVideoId(eventData.optString(video__ban__e.video_id.toString())));
    }

    public String getVideoId() {
        return videoId;
    }

    private VideoBanParser setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }
}
