/*
 * Reads a video GPS event from a server payload into this parser's own fields and emits the parser
 * itself. parse adds one map step per field to baseObservable. Each step ignores its input and
 * calls a setter with the value found under the matching video__set_gps__e key. The setter returns
 * this, so the stream ends carrying this same filled-in object.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.video__set_gps__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class VideoSetGpsParser extends BaseEventsParser<VideoSetGpsParser> {

    /**
     * These fields are public and also have setters, so they can change outside parse as well as
     * through it.
     */
    public double lat,lon;
    public int type;
    public long secondsForLastMeasurement;
    public String eventVideoId;

    @Override
    public Observable<VideoSetGpsParser> parse(ServerObject data) {
        // Fields are written only as items pass through this chain, not by the call to parse
        // itself, so getters read earlier values until then.
        return baseObservable.map(videoSetGps ->
                setLat(data.optDouble(video__set_gps__e.lat.toString()))
        ).map(videoSetGps ->
                setLon(data.optDouble(video__set_gps__e.lon.toString()))
        ).map(videoSetGps ->
                setType(data.optInt(video__set_gps__e.type.toString()))
        ).map(videoSetGps ->
                setEventVideoId(data.optString(video__set_gps__e.video_id.toString()))
        ).map(videoSetGps ->
                        setSecondsForLastMeasurement(data.optLong(video__set_gps__e.seconds.toString()))
        );
    }

    public double getLat() {
        return lat;
    }

    public VideoSetGpsParser setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public double getLon() {
        return lon;
    }

    public VideoSetGpsParser setLon(double lon) {
        this.lon = lon;
        return this;
    }

    public int getType() {
        return type;
    }

    public VideoSetGpsParser setType(int type) {
        this.type = type;
        return this;
    }


    public long getSecondsForLastMeasurement() {
        return secondsForLastMeasurement;
    }

    public VideoSetGpsParser setSecondsForLastMeasurement(long secondsForLastMeasurement) {
        this.secondsForLastMeasurement = secondsForLastMeasurement;
        return this;
    }

    public String getEventVideoId() {
        return eventVideoId;
    }

    public VideoSetGpsParser setEventVideoId(String eventVideoId) {
        this.eventVideoId = eventVideoId;
        return this;
    }
}
