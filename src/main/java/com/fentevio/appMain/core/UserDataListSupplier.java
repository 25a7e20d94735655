/*
 * Returns a new empty ArrayList on every call, so each collection that starts from it fills its
 * own list; the supplier itself is one shared instance.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Func0;

/**
 * supplies an empty list for collecting UserData
 */
final class UserDataListSupplier implements Func0 {
    private static final UserDataListSupplier instance = new UserDataListSupplier();
    private UserDataListSupplier() { }
    public static Func0 lambdaFactory$() { return UserDataListSupplier.instance; }
    @Override public Object call() { return new ArrayList<>(); }
}
