package com.fentevio.appMain.core;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * creates usual observable out of a list.
 */
final class ListToObservable implements Func1 {

    private static final ListToObservable instance = new ListToObservable();
    private ListToObservable() { }
    public static Func1 lambdaFactory$() { return ListToObservable.instance; }
    /**
     * Emits the list items in order and then completes; an empty list only completes.
     */
    @Override public Object call(Object list) {
        return Observable.from((List) list);
    }
}
