/*
 * Appends each String to the ArrayList given as the first argument, in arrival order, through one
 * stateless shared instance.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Action2;

/**
 * adds a String to the collected list
 */
final class StringListCollector implements Action2 {
    private static final StringListCollector instance = new StringListCollector();
    private StringListCollector() { }
    public static Action2 lambdaFactory$() { return StringListCollector.instance; }
    /**
     * A null string passes the cast and is added, since ArrayList accepts null.
     */
    @Override public void call(Object stringList, Object string) {
        ((ArrayList) stringList).add((String) string);
    }
}
