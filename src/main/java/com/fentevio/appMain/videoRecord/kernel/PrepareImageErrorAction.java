/*
 * Action1 bound to one Call that casts each received item to Throwable and hands it to
 * call._lambda$prepareImage$945, the Throwable counterpart of PrepareImageAction.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class PrepareImageErrorAction implements Action1 {
    private final Call call;

    private PrepareImageErrorAction(Call call) {
        this.call = call;
    }

    private static Action1 newInstance(Call call) {
        return new PrepareImageErrorAction(call);
    }

    public static Action1 lambdaFactory$(Call call) {
        return new PrepareImageErrorAction(call);
    }

    @Override
    public void call(Object o) {
        call._lambda$prepareImage$945((Throwable) o);
    }
}
