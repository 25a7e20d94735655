/*
 * Maps each UserData to the result of RXFactory._lambda$linkDataFromVideoIds$690 without any
 * captured context, which is why one static instance is reused for every caller.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.UserData;

import rx.functions.Func1;

/**
 * maps UserData while linking data from video ids
 */
final class UserDataToLinkDataMapper implements Func1 {

    private static final UserDataToLinkDataMapper instance = new UserDataToLinkDataMapper();
    private UserDataToLinkDataMapper() { }
    public static Func1 lambdaFactory$() {
        return UserDataToLinkDataMapper.instance;
    }

    @Override public Object call(Object userData) {
        return RXFactory._lambda$linkDataFromVideoIds$690((UserData) userData);
    }
}
