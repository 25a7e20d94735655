/*
 * Captures the identifier of a video whose observation ended by mapping baseObservable once, so
 * the id value from mainObject lands in videoId and this parser is emitted.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__observe_end__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoObserveEndParser extends BaseEventsParser<VideoObserveEndParser> {

    //Fields --------------------------------------------------------
    private String videoId;

    //Parse method --------------------------------------------------------
    @Override
    public Observable<VideoObserveEndParser> parse(ServerObject mainObject) {
        return baseObservable.map((s) -> setVideoId(
                mainObject.optString(video__observe_end__e.id.toString())));
    }

    //Getters and Setters --------------------------------------------------------
    public String getVideoId() {
        return this.videoId;
    }

    //VideoId
    private VideoObserveEndParser setVideoId(String mVideoId) {
        // Returning this lets the map step pass the parser, not the string, downstream.
        this.videoId = mVideoId;
        return this;
    }
}
