/*
 * Realm model holding one extended-mode flag per string id; as the primary key, id allows at most
 * one stored settings row per value.
 */
package com.fentevio.appMain.model.dbModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserSettings extends RealmObject
{
    @PrimaryKey private String id = "";
    private boolean isExtendedMode;

    public boolean isExtendedMode()
    {
        return isExtendedMode;
    }

    public void setIsExtendedMode(boolean val)
    {
        isExtendedMode = val;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }
}
