/*
 * Reads the paused video's identifier from the id key of a ServerObject in a single map step on
 * baseObservable and emits this parser holding it.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__pause__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoPauseParser extends BaseEventsParser<VideoPauseParser> {

    //Fields --------------------------------------------------------
    private String videoId;

    //Parse method --------------------------------------------------------
    @Override
    public Observable<VideoPauseParser> parse(ServerObject mainObject) {
        return baseObservable.map((s) -> setVideoId(
                mainObject.optString(video__pause__e.id.toString())));
    }

    /**
     * Holds null until parse's stream emits; a later emission overwrites it on this same instance.
     */
    public String getVideoId() {
        return this.videoId;
    }

    //VideoId
    private VideoPauseParser setVideoId(String mVideoId) {
        this.videoId = mVideoId;
        return this;
    }
}
