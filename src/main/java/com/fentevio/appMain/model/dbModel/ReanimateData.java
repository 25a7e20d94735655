/*
 * Realm row that stores a saved max timestamp per video, using the IReanimateData accessors.
 */
package com.fentevio.appMain.model.dbModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ReanimateData extends RealmObject implements IReanimateData {
    /**
     * Keyed by video id, so saving again for the same video targets the same row.
     */
    @PrimaryKey
    private String videoId;

    private long savedMaxTimestamp;

    /**
     * Defaults are an empty id and a zero timestamp until the setters are called.
     */
    public ReanimateData() {
        videoId = "";
        savedMaxTimestamp = 0;
    }

    @Override
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getVideoId() { return videoId; }

    @Override
    public void setSavedMaxTimestamp(long savedMaxTimestamp) {
        this.savedMaxTimestamp = savedMaxTimestamp;
    }

    @Override
    public long getSavedMaxTimestamp() { return savedMaxTimestamp; }


}
