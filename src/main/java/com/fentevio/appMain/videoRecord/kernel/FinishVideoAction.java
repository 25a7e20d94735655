/*
 * Stateless Action1 kept as one shared instance; each value it receives is cast to EmptyParser and
 * passed to the static Call._lambda$finishVideo$939.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.server.handlers.EmptyParser;

import rx.functions.Action1;

final class FinishVideoAction implements Action1 {
    private static final FinishVideoAction instance = new FinishVideoAction();

    private FinishVideoAction() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        Call._lambda$finishVideo$939((EmptyParser) o);
    }
}
