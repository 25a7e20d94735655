/*
 * Loads a user by id and passes the record on only if it is not marked deleted.
 */
package com.fentevio.appMain.model;

import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import rx.Observable;

public final class GetIsDeleted {

    public static Observable<UserData> getObservable(String userId) {
        return new UserDbWorker().getObservable(userId).filter(userDataWithoutImg -> {
            // A deleted user shows a toast and is dropped, so subscribers receive no value for it.
            if (userDataWithoutImg.getIsDeleted()) {
                Utils.makeTaost(Utils.getString(R.string.txt_deleted_user));
                return false;
            }
            return true;
        });
    }
}
