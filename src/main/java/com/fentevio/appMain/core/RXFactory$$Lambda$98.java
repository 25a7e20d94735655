/*
 * Stateless Func1 mapping each emitted Activity through
 * RXFactory._lambda$prepareForChatAlertObservable$726, with one shared instance returned by
 * lambdaFactory$ for every caller.
 */
package com.fentevio.appMain.core;

import android.app.Activity;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$98 implements Func1 {
    private static final RXFactory$$Lambda$98 instance = new RXFactory$$Lambda$98();

    private RXFactory$$Lambda$98() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return RXFactory._lambda$prepareForChatAlertObservable$726((Activity) obj);
    }
}
