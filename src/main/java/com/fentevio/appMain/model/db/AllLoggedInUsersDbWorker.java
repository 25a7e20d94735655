/*
 * Reads logged-in user records through GeneralDbWorker. It gets one record by its id, returned as
 * a copy, or the count of all stored rows.
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.model.dbModel.AllLoggedInUsersData;

public class AllLoggedInUsersDbWorker extends GeneralDbWorker<AllLoggedInUsersData> {

    public AllLoggedInUsersData getByUserId(String videoId) {
        return getById(videoId, AllLoggedInUsersData.class);
    }

    public long getCount() {
        return getCount(AllLoggedInUsersData.class);
    }
}
