/*
 * Action1 bound to one Call; each String it receives is forwarded to call._lambda$StartRecord$898,
 * and a value of another type fails the cast.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecordAction implements Action1 {
    private final Call call;

    private StartRecordAction(Call call) {
        this.call = call;
    }

    private static Action1 newInstance(Call call) {
        return new StartRecordAction(call);
    }

    public static Action1 lambdaFactory$(Call call) {
        return new StartRecordAction(call);
    }

    @Override
    public void call(Object o) {
        call._lambda$StartRecord$898((String) o);
    }
}
