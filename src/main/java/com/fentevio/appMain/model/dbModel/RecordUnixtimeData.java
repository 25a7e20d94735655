/*
 * Realm row that records a video id and a max timestamp under a unix timestamp key. It is the only
 * IReanimateData model here whose key is not the video id, so one video can have many rows.
 */
package com.fentevio.appMain.model.dbModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RecordUnixtimeData extends RealmObject implements IReanimateData {
    /**
     * Rows with equal unix timestamps share one key, so they map to the same stored row.
     */
    @PrimaryKey
    private long savedUnixTimestamp;

    private String videoId;

    private long savedMaxTimestamp;

    /**
     * All three fields start empty or zero, so an unset row has key 0.
     */
    public RecordUnixtimeData() {
        savedUnixTimestamp =0;
        videoId = "";
        savedMaxTimestamp = 0;
    }

    public long getSavedUnixTimestamp() {
        return savedUnixTimestamp;
    }

    public void setSavedUnixTimestamp(long savedUnixTimestamp) {
        this.savedUnixTimestamp = savedUnixTimestamp;
    }

    @Override
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void setSavedMaxTimestamp(long savedMaxTimestamp) {
        this.savedMaxTimestamp = savedMaxTimestamp;
    }

    @Override
    public long getSavedMaxTimestamp() { return savedMaxTimestamp; }
}
