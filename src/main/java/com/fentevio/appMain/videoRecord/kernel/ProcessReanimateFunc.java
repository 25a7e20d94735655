/*
 * Func1 bound to one Call that casts each input to FindVideoWithSameNameBase.ReanimateDataHolder
 * and returns whatever call._lambda$processReanimateObservable$931 returns, so an Rx chain can
 * apply that instance method to every holder.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.FindVideoWithSameNameBase;

import rx.functions.Func1;

final class ProcessReanimateFunc implements Func1 {
    private final Call call;

    private ProcessReanimateFunc(Call call) {
        this.call = call;
    }

    private static Func1 newInstance(Call call) {
        return new ProcessReanimateFunc(call);
    }

    public static Func1 lambdaFactory$(Call call) {
        return new ProcessReanimateFunc(call);
    }

    @Override
    public Object call(Object o) {
        return call._lambda$processReanimateObservable$931((FindVideoWithSameNameBase.ReanimateDataHolder) o);
    }
}
