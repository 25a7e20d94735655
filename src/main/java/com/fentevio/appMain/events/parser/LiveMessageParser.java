/*
 * Turns a live-message event into this parser's own fields. parse chains three map steps onto
 * baseObservable. Each step ignores the item it receives, stores one value read from eventData and
 * passes this parser on. The values are read only when the returned Observable is subscribed, so
 * the getters return null before that.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__live_msg__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class LiveMessageParser extends BaseEventsParser<LiveMessageParser> {

    private String userId;
    private String message;
    private String videoId;

    @Override
    public Observable<LiveMessageParser> parse(ServerObject eventData) {
        return baseObservable
                .map(liveMessage -> setVideoId(eventData.optString(video__live_msg__e.video_id.toString())))
                .map(liveMessage -> setMessage(eventData.optString(video__live_msg__e.message.toString())))
                .map(liveMessage ->
                        setUserId(eventData
                                .optServerObject(video__live_msg__e.user.class.getSimpleName())
                                .optString(video__live_msg__e.user.id.toString()))
                );
    }

    private LiveMessageParser setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    private LiveMessageParser setMessage(String message) {
        this.message = message;
        return this;
    }

    private LiveMessageParser setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }

    public String getVideoId() {
        return videoId;
    }
}
