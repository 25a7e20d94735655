/*
 * Mutable position sample with latitude, longitude, a type code, seconds since the last
 * measurement and an event video id.
 */
package com.fentevio.appMain.model;

import com.fentevio.appMain.events.parser.VideoSetGpsParser;

public class Coordinates {
    public double lat;
    public double lon;
    public int type;
    public long secondsForLastMeasurement;
    public String eventVideoId;

    public Coordinates() {
    }

    /**
     * Copies all five fields from a parsed GPS payload; the empty constructor leaves them zero or
     * null.
     */
    public Coordinates(VideoSetGpsParser videoSetGpsParser) {
        this.lat = videoSetGpsParser.lat;
        this.lon = videoSetGpsParser.lon;
        this.type = videoSetGpsParser.type;
        this.secondsForLastMeasurement = videoSetGpsParser.secondsForLastMeasurement;
        this.eventVideoId = videoSetGpsParser.eventVideoId;
    }
}
