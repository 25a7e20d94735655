/*
 * Fills a video-create event's videoId and userId from a ServerObject through two map steps on the
 * inherited baseObservable. Each step discards the incoming item and returns this, so the stream
 * emits the same mutable parser once both fields are written.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__create__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoCreateParser extends BaseEventsParser<VideoCreateParser> {

    //Fields --------------------------------------------------------
    private String videoId;

    private String userId;

    //Parse method --------------------------------------------------------
    @Override
    public Observable<VideoCreateParser> parse(ServerObject mainObject) {
        // The id key supplies videoId and event_user_id supplies userId; both fields stay null
        // until an item passes these steps.
        return baseObservable.map((s) -> setVideoId(	mainObject.optString(video__create__e.id.toString())))
                .map((s) -> setUserId(	mainObject.optString(video__create__e.event_user_id.toString())));

    }

    //Getters and Setters --------------------------------------------------------

    //VideoId

    private VideoCreateParser setVideoId(String mVideoId) {
        videoId = mVideoId;
        return this;
    }

    public String getVideoId() {
        return this.videoId;
    }


    //EventUserId

    private VideoCreateParser setUserId(String mUserId) {
        userId = mUserId;
        return this;
    }

    public String getUserId() {
        return this.userId;
    }


}
