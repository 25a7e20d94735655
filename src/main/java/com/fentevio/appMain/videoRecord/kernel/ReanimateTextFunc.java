/*
 * Func1 that captures a time and an isFake value when created and, for each String input, returns
 * Call._lambda$getReanimateText$938(time, isFake, input), so every item in a chain uses the same
 * captured pair.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Func1;

final class ReanimateTextFunc implements Func1 {
    private final long time;
    private final int isFake;

    private ReanimateTextFunc(long time, int isFake) {
        this.time = time;
        this.isFake = isFake;
    }

    private static Func1 newInstance(long time, int isFake) {
        return new ReanimateTextFunc(time, isFake);
    }

    public static Func1 lambdaFactory$(long time, int isFake) {
        return new ReanimateTextFunc(time, isFake);
    }

    @Override
    public Object call(Object o) {
        return Call._lambda$getReanimateText$938(this.time, this.isFake, (String) o);
    }
}
