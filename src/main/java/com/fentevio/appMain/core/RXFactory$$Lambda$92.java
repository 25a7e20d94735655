/*
 * Stateless Func1 returning RXFactory._lambda$fillVideoMappers$723 of each emitted VideoData;
 * because it captures nothing, lambdaFactory$ hands every caller the same instance.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$92 implements Func1 {
    private static final RXFactory$$Lambda$92 instance = new RXFactory$$Lambda$92();

    private RXFactory$$Lambda$92() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return RXFactory._lambda$fillVideoMappers$723((VideoData) obj);
    }
}
