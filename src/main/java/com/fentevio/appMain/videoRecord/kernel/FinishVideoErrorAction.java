/*
 * Stateless Action1 shared as one instance that casts each item to Throwable and forwards it to
 * the static Call._lambda$finishVideo$940.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class FinishVideoErrorAction implements Action1 {
    private static final FinishVideoErrorAction instance = new FinishVideoErrorAction();

    private FinishVideoErrorAction() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        Call._lambda$finishVideo$940((Throwable) o);
    }
}
