/*
 * Func0 returning a fresh empty ArrayList on each call, so every caller gets a distinct list to
 * fill.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Func0;

final /* synthetic */ class RXFactory$$Lambda$94 implements Func0 {
    private static final RXFactory$$Lambda$94 instance = new RXFactory$$Lambda$94();

    private RXFactory$$Lambda$94() {
    }

    public static Func0 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call() {
        return new ArrayList();
    }
}
