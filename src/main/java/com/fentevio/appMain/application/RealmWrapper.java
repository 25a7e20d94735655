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
 * Every method asks Realm.getDefaultInstance() at call time, so a transaction begun here must be
 * committed from the same thread, since Realm transactions are bound to the thread that began
 * them.
 */
public class RealmWrapper implements RealmInterface {

    @Override
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return Realm.getDefaultInstance().copyToRealmOrUpdate(object);
    }

    @Override
    public void beginTransaction() {
        Realm.getDefaultInstance().beginTransaction();
    }

    @Override
    public void commitTransaction() {
        Realm.getDefaultInstance().commitTransaction();
    }

    /**
     * Returns this so begin(), removeFromRealm() and close() can be chained.
     */
    @Override
    public RealmInterface begin() {
        Realm.getDefaultInstance().beginTransaction();
        return this;
    }

    @Override
    public RealmInterface close() {
        // A failure while closing is only printed; the chain still gets this back.
        try {
            Realm.getDefaultInstance().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    @Override
    public RealmInterface removeFromRealm(RealmObject object) {
        // Acts on the object's own Realm rather than the default instance, and Realm requires an
        // open write transaction for this.
        object.removeFromRealm();
        return this;
    }

    @Override
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return Realm.getDefaultInstance().where(clazz);
    }

    @Override
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return Realm.getDefaultInstance().copyFromRealm(realmObjects);
    }

    @Override
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return Realm.getDefaultInstance().copyFromRealm(realmObject);
    }

    @Override
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        return Realm.getDefaultInstance().copyToRealm(objects);
    }

    @Override
    public <E extends RealmObject> E copyToRealm(E object) {
        return Realm.getDefaultInstance().copyToRealm(object);

    }

    @Override
    public void tryToDelete() {
        // Any failure is only printed.
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void cleanUpTables() {
        try {
            Realm realm = Realm.getDefaultInstance();
            // All seven tables are cleared inside one transaction so the commit empties them
            // together. If any clear throws, the commit and close below are skipped and the
            // exception is only printed.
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
