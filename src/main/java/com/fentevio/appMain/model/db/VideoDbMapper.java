/*
 * Flags a video list column as needing an update and lets readers consume that flag once. Marking
 * writes a VideoColumnNeedUpdateData row, then asks the list fragments to refresh on the main
 * thread. A null column marks nothing.
 */
package com.fentevio.appMain.model.db;

import android.os.Handler;
import android.os.Looper;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.dbModel.VideoColumnNeedUpdateData;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;

import io.realm.RealmResults;

public class VideoDbMapper {

    public static void markTabNeedUpdate(String columnNeedUpdate) {
        if (columnNeedUpdate != null) {
            VideoColumnNeedUpdateData data = new VideoColumnNeedUpdateData();
            data.setColumnNeedUpdate(columnNeedUpdate);
            RealmInterface realm = MainApplication.realmInstance().begin();

            realm.copyToRealmOrUpdate(data);
            realm.commitTransaction();
            realm.close();

            // Posting to the main looper runs updateRunning on the UI thread, whatever thread
            // wrote the flag, and only after the commit.
            new Handler(Looper.getMainLooper()).post(() -> VideoItemsFragmentBase.updateRunning());
        }

    }

    // Returns whether the tab was marked for update and clears the mark.
    public static boolean isNeedUpdate(String columnNeedUpdate) {

        RealmInterface realm = MainApplication.realmInstance();
        VideoColumnNeedUpdateData videoNeedUpdData = realm.where(VideoColumnNeedUpdateData.class).equalTo("columnNeedUpdate", columnNeedUpdate).findFirst();
        if (videoNeedUpdData != null) {

            // Every row for that column is deleted, so a second call returns false until
            // markTabNeedUpdate runs again.
            realm.beginTransaction();
            RealmResults<VideoColumnNeedUpdateData> records = realm.where(VideoColumnNeedUpdateData.class).equalTo("columnNeedUpdate", columnNeedUpdate).findAll();
            records.clear();
            realm.commitTransaction();
            realm.close();

            return true;
        }

        realm.close();
        return false;

    }


}
