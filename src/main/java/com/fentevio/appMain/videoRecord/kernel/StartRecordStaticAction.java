/*
 * Stateless Action1 kept as one shared instance that casts each item to String and forwards it to
 * the static Call._lambda$StartRecord$899.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecordStaticAction implements Action1 {
    private static final StartRecordStaticAction instance = new StartRecordStaticAction();

    private StartRecordStaticAction() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        Call._lambda$StartRecord$899((String) o);
    }
}
