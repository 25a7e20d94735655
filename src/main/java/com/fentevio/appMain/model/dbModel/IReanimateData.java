/*
 * Common accessors for a video id and a saved max timestamp, so the Realm models that implement it
 * can be handled alike.
 */
package com.fentevio.appMain.model.dbModel;

public interface IReanimateData {

    void setVideoId(String videoId);

    String getVideoId();

    void setSavedMaxTimestamp(long savedMaxTimestamp);

    long getSavedMaxTimestamp();

}
