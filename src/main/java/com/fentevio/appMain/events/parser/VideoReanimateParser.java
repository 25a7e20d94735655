/*
 * Pulls the reanimated video's identifier from mainObject's id key in one map step on the
 * inherited baseObservable, storing it in videoId and emitting this parser.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__reanimate__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoReanimateParser extends BaseEventsParser<VideoReanimateParser> {

    //Fields --------------------------------------------------------
    private String videoId;

    //Parse method --------------------------------------------------------
    @Override
    public Observable<VideoReanimateParser> parse(ServerObject mainObject) {
        return baseObservable.map((s) -> setVideoId(
                mainObject.optString(video__reanimate__e.id.toString())));
    }

    public String getVideoId() {
        return this.videoId;
    }

    //VideoId
    private VideoReanimateParser setVideoId(String mVideoId) {
        videoId = mVideoId;
        // Returning this makes the map step emit the parser itself rather than the string.
        return this;
    }

}
