/*
 * Stores offline coordinate records keyed by video id and moves them from one video id to another.
 * Each write opens its own transaction and closes the instance afterwards. Reads return the query
 * results directly.
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.dbModel.record.OfflineCoordinateData;

import java.util.List;

public class OfflineCoordinateDbWorker {

    public static void insertCoordinate(OfflineCoordinateData offlineCoordinateData) {
        if (offlineCoordinateData != null) {
            RealmInterface realm = MainApplication.realmInstance().begin();
            realm.copyToRealm(offlineCoordinateData);
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * The coordinates stored under a video's local id go with the video to its server id.
     */
    public static void moveToVideo(String oldVideoId, String newVideoId) {
        RealmInterface realm = MainApplication.realmInstance().begin();
        List<OfflineCoordinateData> stored = getVideoId(oldVideoId);
        // The rows are copied out before stored.clear(), and those copies are what get written
        // back under the new id.
        List<OfflineCoordinateData> moved = realm.copyFromRealm(stored);
        for (OfflineCoordinateData coordinate : moved) {
            coordinate.setVideoId(newVideoId);
        }
        // Clearing the query results deletes the old rows in the same transaction that inserts the
        // renamed copies. After the commit, the coordinates sit under newVideoId only.
        stored.clear();
        realm.copyToRealm(moved);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns every coordinate whose VIDEO_ID field equals videoId, or null if the query throws.
     */
    public static List<OfflineCoordinateData> getVideoId(String videoId) {
        List<OfflineCoordinateData> offlineCoordinateData;
        try {
            RealmInterface realm = MainApplication.realmInstance();
            System.out.println("offline getVideoId: check");
            offlineCoordinateData = realm.where(OfflineCoordinateData.class).equalTo(OfflineCoordinateData.VIDEO_ID,videoId).findAll();
            System.out.println("offline getVideoId: " + offlineCoordinateData.size() + "");
        } catch (Exception e) {
            offlineCoordinateData  = null;
        }

        return offlineCoordinateData;
    }


}
