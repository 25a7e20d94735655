/*
 * Looks up UploaderVideoData rows by video id through GeneralDbWorker and logs each insert. A
 * lookup never returns null. When no row exists, it returns a fresh object that is not stored and,
 * by default, already carries the requested id.
 */
package com.fentevio.appMain.model.db.record;

import android.util.Log;

import com.fentevio.appMain.model.db.GeneralDbWorker;
import com.fentevio.appMain.model.dbModel.record.UploaderVideoData;

public class UploaderVideoDbWorker extends GeneralDbWorker<UploaderVideoData> {

    /**
     * Defaults to filling the id on a new object.
     */
    public UploaderVideoData getByVideoId(String videoId) { return getByVideoId(videoId, true); }

    @Override
    public void insertData(UploaderVideoData generalData) {
        super.insertData(generalData);

        Log.i(getClass().getName(), "insertData: " + generalData + " userId:" + generalData + " videoId:" + generalData.getId());
    }

    public UploaderVideoData getByVideoId(String videoId, boolean setVideoIdIfEmpty) {
        // The video id serves directly as the lookup id.
        UploaderVideoData uploaderVideoData = getById(videoId, UploaderVideoData.class);
        if (uploaderVideoData != null) {
            return uploaderVideoData;
        } else {
            // The new object is not persisted here; insertData has to be called to store it.
            UploaderVideoData newUploader = new UploaderVideoData();
            if (setVideoIdIfEmpty) {
                newUploader.setId(videoId);
            }
            return newUploader;
        }
    }


}
