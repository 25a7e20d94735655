/*
 * Realm model for a bookmark that links a user id to a video id. It is keyed by id and carries the
 * server and local modify times that IResponseData requires.
 */
package com.fentevio.appMain.model.dbModel;

import com.fentevio.appMain.model.db.IResponseData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BookmarkData extends RealmObject implements IResponseData {

    /**
     * Only one row per id can exist.
     */
    @PrimaryKey
    private String id;

    private String userId;
    private String videoId;

    /**
     * Both timestamps are strings; VideoDbWorker writes whole seconds since the epoch into the
     * local one for its own model.
     */
    private String modifyTS;
    private String localModifyTS;

    /**
     * id starts as an empty string rather than null; the other fields stay null until set.
     */
    public BookmarkData() {
        id = "";
    }

    @Override
    public void setModifyTS(String modifyTS) {
        this.modifyTS = modifyTS;
    }

    @Override
    public String getModifyTS() {
        return modifyTS;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setLocalModifyTS(String localModifyTS) { this.localModifyTS = localModifyTS; }

    @Override
    public String getLocalModifyTS() {
        return localModifyTS;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setUserId(String userId) { this.userId = userId;}

    public String getUserId() { return userId; }
}
