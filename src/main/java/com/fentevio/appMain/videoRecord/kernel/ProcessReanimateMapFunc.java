/*
 * Stateless Func1 kept as one shared instance; it casts each input to
 * FindVideoWithSameNameBase.ReanimateDataHolder and returns the result of the static
 * Call._lambda$processReanimateObservable$934 unchanged.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.FindVideoWithSameNameBase;

import rx.functions.Func1;

final class ProcessReanimateMapFunc implements Func1 {
    private static final ProcessReanimateMapFunc instance = new ProcessReanimateMapFunc();

    private ProcessReanimateMapFunc() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        return Call._lambda$processReanimateObservable$934((FindVideoWithSameNameBase.ReanimateDataHolder) o);
    }
}
