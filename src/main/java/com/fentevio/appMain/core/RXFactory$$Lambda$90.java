/*
 * Stateless Func1 expanding each emitted List into an Observable of its elements in iteration
 * order; an empty list yields an Observable that completes with no items.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$90 implements Func1 {
    private static final RXFactory$$Lambda$90 instance = new RXFactory$$Lambda$90();

    private RXFactory$$Lambda$90() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Observable.from((List) obj);
    }
}
