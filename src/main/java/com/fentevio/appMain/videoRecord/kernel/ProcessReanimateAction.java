/*
 * Stateless Action1 held as a single shared instance; it casts each item to
 * FindVideoWithSameNameBase.ReanimateDataHolder and passes it to the static
 * Call._lambda$processReanimateObservable$933.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.FindVideoWithSameNameBase;

import rx.functions.Action1;

final class ProcessReanimateAction implements Action1 {
    private static final ProcessReanimateAction instance = new ProcessReanimateAction();

    private ProcessReanimateAction() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        Call._lambda$processReanimateObservable$933((FindVideoWithSameNameBase.ReanimateDataHolder) o);
    }
}
