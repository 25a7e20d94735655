/*
 * Realm row that keeps a saved request as text, keyed by request name, with a numeric local modify
 * time.
 */
package com.fentevio.appMain.model.dbModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SavedRequestData extends RealmObject {
    /**
     * One row per request name; saving under an existing name targets that row.
     */
    @PrimaryKey
    private String reqName;

    private String savedRequest;

    /**
     * Stored as a long, unlike the string timestamps of the IResponseData models; this class does
     * not fix its unit.
     */
    private long localModifyTS;

    /**
     * Strings default to empty, and localModifyTS defaults to 0 as a Java long.
     */
    public SavedRequestData() {
        reqName = "";
        savedRequest = "";
    }

    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }

    public String getSavedRequest() {
        return savedRequest;
    }

    public void setSavedRequest(String savedRequest) {
        this.savedRequest = savedRequest;
    }

    public long getLocalModifyTS() {
        return localModifyTS;
    }

    public void setLocalModifyTS(long localModifyTS) {
        this.localModifyTS = localModifyTS;
    }
}
