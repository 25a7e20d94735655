/*
 * Adds each UserData to the ArrayList passed as the accumulator, changing it in place rather than
 * returning a new list; lambdaFactory$ always returns the same stateless instance.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.UserData;

import java.util.ArrayList;

import rx.functions.Action2;

/**
 * adds UserData to retrieved user list
 */
final class UserDataListCollector implements Action2 {
    private static final UserDataListCollector instance = new UserDataListCollector();
    private UserDataListCollector() { }
    public static Action2 lambdaFactory$() {
        return UserDataListCollector.instance;
    }
    /**
     * A wrong accumulator type or a wrong item type throws ClassCastException before add runs,
     * leaving the list unchanged.
     */
    @Override public void call(Object userDataList, Object userData) {
        ((ArrayList) userDataList).add((UserData) userData);
    }
}
