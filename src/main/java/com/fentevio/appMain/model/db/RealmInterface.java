/*
 * Wraps the Realm operations the db workers use: queries, copies into and out of the database,
 * removal and transactions. begin() returns a RealmInterface, so writers chain
 * realmInstance().begin() and later call commitTransaction() and close().
 */
package com.fentevio.appMain.model.db;

import io.realm.RealmObject;
import io.realm.RealmQuery;

import java.util.List;

 public interface RealmInterface {

    <E extends RealmObject> E copyFromRealm(E realm);

    <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects);

    <E extends RealmObject> E copyToRealmOrUpdate(E object);

    <E extends RealmObject> E copyToRealm(E object);

    <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects);

    RealmInterface removeFromRealm(RealmObject object);

    RealmInterface begin();

    RealmInterface close();

    void tryToDelete();

    <E extends RealmObject> RealmQuery<E> where(Class<E> clazz);


    void beginTransaction();

    void commitTransaction();

    void cleanUpTables();
}
