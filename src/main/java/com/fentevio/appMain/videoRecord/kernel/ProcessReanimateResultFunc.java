/*
 * Stateless Func1 with a single shared instance that casts each input to
 * FindVideoWithSameNameBase.ReanimateDataHolder and returns the result of the static
 * Call._lambda$processReanimateObservable$932 as is.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.FindVideoWithSameNameBase;

import rx.functions.Func1;

final class ProcessReanimateResultFunc implements Func1 {
    private static final ProcessReanimateResultFunc instance = new ProcessReanimateResultFunc();

    private ProcessReanimateResultFunc() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        return Call._lambda$processReanimateObservable$932((FindVideoWithSameNameBase.ReanimateDataHolder) o);
    }
}
