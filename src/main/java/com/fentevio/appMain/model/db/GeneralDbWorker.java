/*
 * Generic Realm helpers shared by the typed workers: write one object by upsert, read one object
 * by its "id" field, and count the rows of a class. A write runs either in its own transaction or
 * inside one the caller already holds. Read errors are caught and turned into null or 0 instead of
 * propagating.
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.application.MainApplication;

import io.realm.RealmObject;

public class GeneralDbWorker<T extends RealmObject> {

    public void insertData(T generalData) {
        if (generalData != null) {
            RealmInterface realm = MainApplication.realmInstance().begin();
            realm.copyToRealmOrUpdate(generalData);
            realm.commitTransaction();

        }

    }

    /**
     * Does not begin or commit, so it must run between the caller's begin() and
     * commitTransaction(). Null input is ignored.
     */
    public void insertNoTransaction(T offlineCoordinateData) {
        if (offlineCoordinateData != null) {
            RealmInterface realm = MainApplication.realmInstance();
            realm.copyToRealmOrUpdate(offlineCoordinateData);
        }
    }

    /**
     * Returns null both when nothing matches and when the query throws; a match comes back as the
     * copyFromRealm result.
     */
    protected T getById(String videoId, Class<T> usedClass) {
        T realmObject;
        try {
            RealmInterface realm = MainApplication.realmInstance();
            realmObject = realm.where(usedClass).equalTo("id", videoId).findFirst();
            if(realmObject!=null)realmObject=realm.copyFromRealm(realmObject);

        } catch (Exception e) {
            e.printStackTrace();
            realmObject = null;
        }
        return realmObject;
    }

    /**
     * Does the same lookup as getById but returns the queried object itself, not a copy.
     */
    public T getByIdWithoutCopy(String videoId, Class<T> usedClass) {
        T realmObject;
        try {
            RealmInterface realm = MainApplication.realmInstance();
            realmObject = realm.where(usedClass).equalTo("id", videoId).findFirst();

        } catch (Exception e) {
            e.printStackTrace();
            realmObject = null;
        }
        return realmObject;
    }

    public long getCount(Class<T> usedClass) {
        long count = 0;


        try {
            RealmInterface realm = MainApplication.realmInstance();
            count = realm.where(usedClass).count();
        } catch (Exception e) {
        }

        return count;
    }


}
