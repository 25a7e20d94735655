/*
 * Stateless Func1 whose result is RXFactory._lambda$fillVideoMappers$719 applied to each emitted
 * VideoData; lambdaFactory$ returns one shared instance since nothing is captured.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$85 implements Func1 {
    private static final RXFactory$$Lambda$85 instance = new RXFactory$$Lambda$85();

    private RXFactory$$Lambda$85() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return RXFactory._lambda$fillVideoMappers$719((VideoData) obj);
    }
}
