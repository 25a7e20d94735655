/*
 * Stateless Func1 mapping each VideoData through RXFactory._lambda$fillVideoMappers$717; having no
 * captured state, one shared instance is handed out by lambdaFactory$ to every caller.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$83 implements Func1 {
    private static final RXFactory$$Lambda$83 instance = new RXFactory$$Lambda$83();

    private RXFactory$$Lambda$83() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return RXFactory._lambda$fillVideoMappers$717((VideoData) obj);
    }
}
