/*
 * Realm model whose only field is its primary key, so each stored row is just a distinct
 * columnNeedUpdate string and duplicates cannot coexist.
 */
package com.fentevio.appMain.model.dbModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class VideoColumnNeedUpdateData extends RealmObject
{
    @PrimaryKey private String columnNeedUpdate = "";

    public String getColumnNeedUpdate()
    {
        return columnNeedUpdate;
    }

    public void setColumnNeedUpdate(String columnNeedUpdate)
    {
        this.columnNeedUpdate = columnNeedUpdate;
    }
}
