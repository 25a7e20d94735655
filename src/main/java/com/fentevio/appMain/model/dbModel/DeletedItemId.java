package com.fentevio.appMain.model.dbModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model: the id of an item the server no longer returned, so it is neither shown nor
 * requested again.
 */
public class DeletedItemId extends RealmObject {

    @PrimaryKey
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
