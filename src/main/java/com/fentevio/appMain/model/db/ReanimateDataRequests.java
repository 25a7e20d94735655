/*
 * Keeps a saved max timestamp per video id in two separate tables: one for values set locally and
 * one for values from the backend. It reads either table, or the larger of the two. A null id is
 * ignored on write and reads as 0.
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.dbModel.IReanimateData;
import com.fentevio.appMain.model.dbModel.ReanimateBackendData;
import com.fentevio.appMain.model.dbModel.ReanimateData;

import io.realm.RealmObject;
import io.realm.RealmQuery;

public class ReanimateDataRequests {


    /**
     * Field name used to match the video id in either table.
     */
    public static final String VIDEO_ID = "videoId";

    public static void setReanimateLastDurationLocal(String reqName, long reqContent) {
        setReanimateLastDuration(reqName, reqContent, false);
    }

    public static void setReanimateLastDurationBackend(String reqName, long reqContent) {
        setReanimateLastDuration(reqName, reqContent, true);
    }


    /**
     * The flag picks the record class, ReanimateBackendData or ReanimateData, so the two sources
     * land in different tables. The record is upserted in its own transaction.
     */
    private static void setReanimateLastDuration(String reqName, long reqContent, boolean isFromBackend) {
        if (reqName != null ) {
            IReanimateData savedRequestData;
            if (isFromBackend) {
                savedRequestData = new ReanimateBackendData();
            } else {
                savedRequestData = new ReanimateData();
            }

            savedRequestData.setVideoId(reqName);
            savedRequestData.setSavedMaxTimestamp(reqContent);


            RealmInterface realm = MainApplication.realmInstance().begin();
            // The cast is needed because IReanimateData, being an interface, cannot extend the
            // RealmObject class that copyToRealmOrUpdate takes.
            realm.copyToRealmOrUpdate((RealmObject) savedRequestData);

            realm.commitTransaction();
            realm.close();


        }
    }

    public static long getReanimateLastDurationLocal(String reqName) {
        return getReanimateLastDuration(reqName, false);
    }

    public static long getReanimateLastDurationBackend(String reqName) {
        return getReanimateLastDuration(reqName, true);
    }

    /**
     * Example: local 120 and backend 90 give 120. With no record in either table both reads are 0,
     * so the result is 0.
     */
    public static long getReanimateLastDurationMax(String reqName) {
        long a = getReanimateLastDurationLocal(reqName);
        long b = getReanimateLastDurationBackend(reqName);
        return Math.max(a, b);
    }

    /**
     * The raw RealmQuery lets one variable hold either table's query. The result is cast back to
     * IReanimateData, and 0 is returned when no row matches.
     */
    private static long getReanimateLastDuration(String reqName, boolean isFromBackend) {

        if (reqName != null) {
            RealmInterface realm = MainApplication.realmInstance();
            RealmQuery realmQuery;

            if (isFromBackend) {
                realmQuery = realm.where(ReanimateBackendData.class);
            } else {
                realmQuery = realm.where(ReanimateData.class);
            }
            IReanimateData savedRequestData = (IReanimateData) realmQuery.equalTo(VIDEO_ID, reqName).findFirst();
            if (savedRequestData != null) {
                return savedRequestData.getSavedMaxTimestamp();
            }
        }

        return 0;
    }

}
