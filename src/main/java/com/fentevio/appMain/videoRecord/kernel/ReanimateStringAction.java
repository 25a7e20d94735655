/*
 * Action1 bound to one Call that casts each emitted item to String and hands it to
 * call._lambda$processReanimateObservable$936, returning nothing to the stream.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class ReanimateStringAction implements Action1 {
    private final Call call;

    private ReanimateStringAction(Call call) {
        this.call = call;
    }

    private static Action1 newInstance(Call call) {
        return new ReanimateStringAction(call);
    }

    public static Action1 lambdaFactory$(Call call) {
        return new ReanimateStringAction(call);
    }

    @Override
    public void call(Object o) {
        call._lambda$processReanimateObservable$936((String) o);
    }
}
