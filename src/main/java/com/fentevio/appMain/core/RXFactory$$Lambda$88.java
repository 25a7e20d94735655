/*
 * Stateless Action2 that appends the second argument, cast to VideoData, to the first, cast to
 * ArrayList, matching the container-then-item shape that RxJava's collect takes.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import java.util.ArrayList;

import rx.functions.Action2;

final /* synthetic */ class RXFactory$$Lambda$88 implements Action2 {
    private static final RXFactory$$Lambda$88 instance = new RXFactory$$Lambda$88();

    private RXFactory$$Lambda$88() {
    }

    public static Action2 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj, Object obj2) {
        ((ArrayList) obj).add((VideoData) obj2);
    }
}
