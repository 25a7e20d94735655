/*
 * Func1 whose result is RXFactory._lambda$fillVideoMappers$722 applied to the captured
 * RXFactory.VideoMapper and each emitted DbWorker.TsItem.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.db.DbWorker;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$91 implements Func1 {
    /**
     * Shared by every emission this wrapper handles; lambdaFactory$ returns a new wrapper on each
     * call, so distinct mappers stay apart.
     */
    private final RXFactory.VideoMapper arg$1;

    private RXFactory$$Lambda$91(RXFactory.VideoMapper videoMapper) {
        this.arg$1 = videoMapper;
    }

    private static Func1 get$Lambda(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$91(videoMapper);
    }

    public static Func1 lambdaFactory$(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$91(videoMapper);
    }

    @Override
    public Object call(Object obj) {
        return RXFactory._lambda$fillVideoMappers$722(this.arg$1, (DbWorker.TsItem) obj);
    }
}
