/*
 * Turns a List into an RxJava Observable through Observable.from, which emits the list's elements
 * in order and then completes; one stateless instance is shared.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * converts list of data into observable
 */
final class ListObservableFactory implements Func1 {
    private static final ListObservableFactory instance = new ListObservableFactory();
    private ListObservableFactory() { }
    public static Func1 lambdaFactory$() { return ListObservableFactory.instance; }

    @Override public Object call(Object list) {
        // An empty list yields an Observable that completes without emitting anything.
        return Observable.from((List) list);
    }
}
