/*
 * Parses an observe-request event into video id, request count, request id and observer id. Each
 * value is stored on this parser by a chain of map steps over baseObservable, and each step emits
 * this instance. The video id is read eagerly when parse is called, while the other fields are
 * read only when the returned Observable is subscribed.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.observe__request__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class ObserveRequestEventParser extends BaseEventsParser<ObserveRequestEventParser>{

    private int count;
    private String requestId;
    private String userID;
    private String videoId;

    @Override
    public Observable<ObserveRequestEventParser> parse(ServerObject eventData) {

        // Read once, outside the chain, so the empty check below can test it. For example, an
        // event with an empty video_id and an id of "42" yields the video id "42".
        String video_id = eventData.optString(observe__request__e.video_id.toString());

        return baseObservable
                // Fall back to the event id when no video id is given
                .map(observerDataParser -> setVideoId(
                        video_id.isEmpty() ? eventData.optString(observe__request__e.id.toString())
                                : video_id
                ))
                .map(observerDataParser -> setCount(eventData.optInt(observe__request__e.req_count.toString())))
                .map(observerDataParser -> setRequestId(eventData.optString(observe__request__e.request_id.toString())))
                .map(observerDataParser -> setUserID(eventData.optString(observe__request__e.observer_id.toString())))
                ;
    }

    public String getVideoId() {
        return videoId;
    }

    private ObserveRequestEventParser setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public int getCount() {
        return count;
    }

    private ObserveRequestEventParser setCount(int count) {
        this.count = count;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    private ObserveRequestEventParser setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getUserID() {
        return userID;
    }

    private ObserveRequestEventParser setUserID(String userID) {
        this.userID = userID;
        return this;
    }
}
