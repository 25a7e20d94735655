/*
 * Reads a video-observe-begin event into videoId, audioUrl and eventUserId by chaining three map
 * steps on the inherited baseObservable. Each step discards the incoming item, writes one field
 * from mainObject and returns this, so the final emission is the same parser with all three fields
 * set. The steps touch separate fields, so their order does not change the result.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__observe_begin__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoObserveBeginParser extends BaseEventsParser<VideoObserveBeginParser> {

    //Fields --------------------------------------------------------
    private String audioUrl;

    private String videoId;
    private String eventUserId;

    //Parse method --------------------------------------------------------
    @Override
    public Observable<VideoObserveBeginParser> parse(ServerObject mainObject) {
        // The id key, not video_id, supplies the video identifier for this event.
        return baseObservable.map((s) -> setVideoId(
                mainObject.optString(video__observe_begin__e.id.toString())))
                .map((s) -> setAudioUrl(
                        mainObject.optString(video__observe_begin__e.audio_url.toString())))
                .map((s) -> setEventUserId(
                        mainObject.optString(video__observe_begin__e.event_user_id.toString())));

    }

    //Getters and Setters --------------------------------------------------------

    public String getVideoId() {
        return this.videoId;
    }

    public String getEventUserId() {
        return this.eventUserId;
    }

    /**
     * Stays null until an item reaches the second map step.
     */
    public String getAudioUrl() {
        return this.audioUrl;
    }

    //Audio URL
    private VideoObserveBeginParser setAudioUrl(String mAudioUrl) {
        audioUrl = mAudioUrl;
        return this;
    }

    //Video ID
    private VideoObserveBeginParser setVideoId(String mVideoId) {
        videoId = mVideoId;
        return this;
    }

    //Event User ID
    private VideoObserveBeginParser setEventUserId(String mEventUserId) {
        eventUserId = mEventUserId;
        return this;
    }
}
