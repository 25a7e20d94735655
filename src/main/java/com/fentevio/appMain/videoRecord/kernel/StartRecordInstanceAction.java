/*
 * Action1 bound to one Call that casts each received item to String and passes it to
 * call._lambda$StartRecord$900, the instance-bound sibling of StartRecordStaticAction.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecordInstanceAction implements Action1 {
    private final Call call;

    private StartRecordInstanceAction(Call call) {
        this.call = call;
    }

    private static Action1 newInstance(Call call) {
        return new StartRecordInstanceAction(call);
    }

    public static Action1 lambdaFactory$(Call call) {
        return new StartRecordInstanceAction(call);
    }

    @Override
    public void call(Object o) {
        call._lambda$StartRecord$900((String) o);
    }
}
