/*
 * Action1 bound to one Call; each String it receives goes to call._lambda$prepareImage$944, and a
 * value of any other type fails the cast with ClassCastException.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class PrepareImageAction implements Action1 {
    private final Call call;

    private PrepareImageAction(Call call) {
        this.call = call;
    }

    private static Action1 newInstance(Call call) {
        return new PrepareImageAction(call);
    }

    public static Action1 lambdaFactory$(Call call) {
        return new PrepareImageAction(call);
    }

    @Override
    public void call(Object o) {
        call._lambda$prepareImage$944((String) o);
    }
}
