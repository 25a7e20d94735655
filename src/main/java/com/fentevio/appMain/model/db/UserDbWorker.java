/*
 * Loads user records from the server, one at a time through UserGet or in batches through
 * UserGetList. Each record is stamped with the local write time in seconds and upserted into
 * Realm. Reads from the database never return null: a missing user yields an empty UserData.
 */
package com.fentevio.appMain.model.db;

import android.util.Log;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.UserGetListParser;

import java.util.List;

import rx.Observable;

public class UserDbWorker extends DbWorker<UserData> {

    public static final String USER_STATUS_REPORT = "2";
    public static final String USER_STATUS_OBSERVE = "3";

    @Override
    protected Observable<UserData> requestFromServer(String id, String item_date_ts) {
        // The id and modify timestamp are sent with the request. The stamp is set on the parsed
        // user before it is mapped out and handed to updateResultInDb.
        TypedRequests.UserGetBase request = new TypedRequests.UserGet().setUserId(id).setModifyTs(item_date_ts);
        return request.getObservable()
                .doOnNext(userGetParser -> {
                    userGetParser.userData.setLocalModifyTS(String.valueOf(System.currentTimeMillis() / 1000));

                })
                .map(userGetParser -> userGetParser.userData)
                .doOnNext(userData -> updateResultInDb(userData))
                ;
    }


    @Override
    public UserData requestDbData(final String id) {
        RealmInterface realmRead = MainApplication.realmInstance();
        UserData userData = realmRead.where(UserData.class).equalTo("id", id).findFirst();
        if (userData != null) {
            Log.i("TESTTAG", "requestDbData1: " + userData + " currentThread: " + Thread.currentThread());

            userData = realmRead.copyFromRealm(userData);

            Log.i("TESTTAG", "requestDbData2: " + userData + " currentThread: " + Thread.currentThread());

        } else {
            Log.i("TESTTAG", "requestDbData - cannot find in database id: " + id + " currentThread: " + Thread.currentThread());
        }
        realmRead.close();

        if (userData == null) userData = new UserData();

        return userData;
    }


    @Override
    protected void updateData(IResponseData data1, RealmInterface realm) {
        UserData userData = (UserData) data1;
        if (userData != null) {
            userData.setLocalModifyTS(String.valueOf(System.currentTimeMillis() / 1000));
            realm.copyToRealmOrUpdate(userData);
        }
    }

    @Override
    protected Observable<List<UserData>> multipleRequestsFromServer(List<TsItem> itemsTsList) {
        TypedRequests.UserGetList userGetList = (TypedRequests.UserGetList) new TypedRequests.UserGetList().setItems(itemsTsList);
        return userGetList.getObservable()
                .map(o -> ((UserGetListParser) o).itemsList)

                .doOnNext(userDatas -> {
                    // The whole batch is written in one transaction before the list reaches
                    // subscribers.
                    RealmInterface realm = MainApplication.realmInstance().begin();
                    for (IResponseData o : userDatas) {
                        updateData(o, realm);
                    }
                    realm.commitTransaction();
                    realm.close();
                })
                ;


    }

}
