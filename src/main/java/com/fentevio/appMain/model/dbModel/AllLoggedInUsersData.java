package com.fentevio.appMain.model.dbModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model: one row per user id that has signed in on this device. Pref counts the rows to
 * tell whether to give each user a write folder of their own.
 */
public class AllLoggedInUsersData extends RealmObject {

    @PrimaryKey
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
