/*
 * Adapts Realm to RealmInterface by delegating each instance method to a Realm that realm() opens
 * lazily per thread and keeps in a ThreadLocal until close() drops it. Callers are expected to
 * chain begin(), writes, commitTransaction() and close() on one thread. tryToDelete and
 * cleanUpTables do not use that per-thread instance: each opens its own default Realm, runs one
 * transaction and closes it.
 */
package com.fentevio.appMain.application;

import com.fentevio.appMain.model.db.RealmInterface;
import com.fentevio.appMain.model.dbModel.BookmarkData;
import com.fentevio.appMain.model.dbModel.ChatData;
import com.fentevio.appMain.model.dbModel.DeletedItemId;
import com.fentevio.appMain.model.dbModel.SavedRequestData;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.UserSettings;
import com.fentevio.appMain.model.dbModel.VideoData;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

import java.util.List;

/**
 * Every method uses the calling thread's Realm instance, opened on first use and released by
 * close(), so a transaction begun here must be
 * committed from the same thread, since Realm transactions are bound to the thread that began
 * them.
 */
public class RealmWrapper implements RealmInterface {

    /**
     * Each thread sees only its own slot, so an instance opened on one thread is never handed to
     * another.
     */
    private final ThreadLocal<Realm> realms = new ThreadLocal<Realm>();

    /**
     * Opens the default Realm the first time a thread calls any delegating method; later calls on
     * that thread reuse it until close() clears the slot.
     */
    private Realm realm() {
        Realm realm = realms.get();
        if (realm == null) {
            realm = Realm.getDefaultInstance();
            realms.set(realm);
        }
        return realm;
    }

    @Override
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return realm().copyToRealmOrUpdate(object);
    }

    @Override
    public void beginTransaction() {
        realm().beginTransaction();
    }

    @Override
    public void commitTransaction() {
        realm().commitTransaction();
    }

    @Override
    public RealmInterface begin() {
        realm().beginTransaction();
        return this;
    }

    /**
     * The slot is removed before closing, so the next call on this thread opens a fresh instance
     * even if close throws. A thread that never used the wrapper has a null slot and nothing is
     * closed. Exceptions are only printed, and this is returned for chaining.
     */
    @Override
    public RealmInterface close() {
        try {
            Realm realm = realms.get();
            realms.remove();
            if (realm != null) {
                realm.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    @Override
    public RealmInterface removeFromRealm(RealmObject object) {
        // Acts on the object's own Realm rather than realm(), so it must run on that object's
        // thread inside an open write transaction.
        object.removeFromRealm();
        return this;
    }

    @Override
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return realm().where(clazz);
    }

    @Override
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        // The returned copies are detached from Realm, so they stay readable after close().
        return realm().copyFromRealm(realmObjects);
    }

    @Override
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return realm().copyFromRealm(realmObject);
    }

    @Override
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        return realm().copyToRealm(objects);
    }

    @Override
    public <E extends RealmObject> E copyToRealm(E object) {
        return realm().copyToRealm(object);

    }

    @Override
    public void tryToDelete() {
        // Any failure is only printed.
        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                try {
                    realm.deleteAll();
                    realm.commitTransaction();
                } catch (RuntimeException ex) {
                    // Cancelling before rethrowing leaves no open transaction on the instance that
                    // the finally block closes; the outer catch then prints the error.
                    realm.cancelTransaction();
                    throw ex;
                }
            } finally {
                realm.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void cleanUpTables() {
        try {
            Realm realm = Realm.getDefaultInstance();
            // All seven model classes are cleared in one transaction, so the commit applies every
            // clear together.
            realm.beginTransaction();
            realm.clear(BookmarkData.class);
            realm.clear(ChatData.class);
            realm.clear(SavedRequestData.class);
            realm.clear(UserData.class);
            realm.clear(UserSettings.class);
            realm.clear(VideoData.class);
            realm.clear(DeletedItemId.class);
            realm.commitTransaction();
            realm.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
