/*
 * Action1 bound to one Call; each item it receives is cast to Throwable and passed to
 * call._lambda$processReanimateObservable$937, with nothing returned to the chain.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class ReanimateErrorAction implements Action1 {
    private final Call call;

    private ReanimateErrorAction(Call call) {
        this.call = call;
    }

    private static Action1 newInstance(Call call) {
        return new ReanimateErrorAction(call);
    }

    public static Action1 lambdaFactory$(Call call) {
        return new ReanimateErrorAction(call);
    }

    @Override
    public void call(Object o) {
        call._lambda$processReanimateObservable$937((Throwable) o);
    }
}
