/*
 * Realm row that stores a saved max timestamp per video. It has the same shape as ReanimateData
 * but is a separate table, so the two never share rows.
 */
package com.fentevio.appMain.model.dbModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ReanimateBackendData extends RealmObject implements IReanimateData {
    /**
     * Keyed by video id, so each video has at most one row here.
     */
    @PrimaryKey
    private String videoId;

    private long savedMaxTimestamp;

    /**
     * Defaults are an empty id and a zero timestamp until the setters are called.
     */
    public ReanimateBackendData() {
        videoId = "";
        savedMaxTimestamp = 0;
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
