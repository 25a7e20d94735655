/*
 * Saves request contents as strings under a request name and reads them back, stamping each save
 * with the local time in seconds. Each call opens and closes its own database instance. A null
 * name or content saves nothing.
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.dbModel.SavedRequestData;

public class SavedRequests {


    public static void setRequest(String reqName, String reqContent) {
        if (reqName != null && reqContent != null) {

            SavedRequestData savedRequestData = new SavedRequestData();
            savedRequestData.setReqName(reqName);
            savedRequestData.setSavedRequest(reqContent);
            // The millisecond time is divided by 1000; for example, 5,250 ms becomes 5.
            savedRequestData.setLocalModifyTS((long) (System.currentTimeMillis() / 1000));


            RealmInterface realm = MainApplication.realmInstance().begin();
            realm.copyToRealmOrUpdate(savedRequestData);

            realm.commitTransaction();
            realm.close();

        }
    }

    public static String getRequest(String reqName) {
        RealmInterface realm = MainApplication.realmInstance();
        SavedRequestData savedRequestData = realm.where(SavedRequestData.class).equalTo("reqName", reqName).findFirst();
        // The string is taken out before close, so nothing from the query is used after the
        // instance is closed. Null means no request is saved under that name.
        String savedRequest = null;
        if (savedRequestData != null) {
            savedRequest = savedRequestData.getSavedRequest();
        }

        realm.close();
        return savedRequest;
    }

}
