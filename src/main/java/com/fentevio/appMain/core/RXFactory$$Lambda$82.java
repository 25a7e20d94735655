/*
 * Stateless Func1 that turns each emitted List into an Observable of its elements, one emission
 * per element in list order; an empty list completes without emitting.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$82 implements Func1 {
    private static final RXFactory$$Lambda$82 instance = new RXFactory$$Lambda$82();

    private RXFactory$$Lambda$82() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Observable.from((List) obj);
    }
}
