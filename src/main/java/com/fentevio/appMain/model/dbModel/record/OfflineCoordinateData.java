/*
 * Realm-stored coordinate sample tied to a video through its videoId string, holding latitude,
 * longitude, an integer type and two long time values, each exposed by a plain getter and setter
 * pair.
 */
package com.fentevio.appMain.model.dbModel.record;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class OfflineCoordinateData extends RealmObject {

    @Required
    private String videoId = "";

    private double lat;
    private double lon;
    private int type;
    private long seconds;
    private long time;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Holds the field name videoId as a string, so a query can name that field without a literal.
     */
    public static String VIDEO_ID = "videoId";
}
