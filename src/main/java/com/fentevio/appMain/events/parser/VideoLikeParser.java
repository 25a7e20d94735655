/*
 * Extracts the liked video's identifier from a ServerObject with one map step on baseObservable,
 * which stores it and emits this parser.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__like__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoLikeParser extends BaseEventsParser<VideoLikeParser> {

    //Fields --------------------------------------------------------
    private String videoId;

    //Parse method --------------------------------------------------------
    @Override
    public Observable<VideoLikeParser> parse(ServerObject mainObject) {
        // Unlike the observe-end, pause and reanimate parsers, this event's key is video_id rather
        // than id.
        return baseObservable.map((s) -> setVideoId(
                mainObject.optString(video__like__e.video_id.toString())));
    }

    //Getters and Setters --------------------------------------------------------

    public String getVideoId() {
        return this.videoId;
    }

    //VideoId
    private VideoLikeParser setVideoId(String mVideoId) {
        videoId = mVideoId;
        return this;
    }

}
