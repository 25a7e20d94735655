/*
 * Action1 that passes each emitted VideoData, together with the captured RXFactory.VideoMapper, to
 * RXFactory._lambda$fillVideoMappers$718.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Action1;

final /* synthetic */ class RXFactory$$Lambda$84 implements Action1 {
    /**
     * Fixed at construction; each call to lambdaFactory$ yields a new wrapper bound to the mapper
     * it was given.
     */
    private final RXFactory.VideoMapper arg$1;

    private RXFactory$$Lambda$84(RXFactory.VideoMapper videoMapper) {
        this.arg$1 = videoMapper;
    }

    private static Action1 get$Lambda(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$84(videoMapper);
    }

    public static Action1 lambdaFactory$(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$84(videoMapper);
    }

    @Override
    public void call(Object obj) {
        RXFactory._lambda$fillVideoMappers$718(this.arg$1, (VideoData) obj);
    }
}
