/*
 * Stateless Func1 shared as one instance; it casts each input to String and returns the result of
 * the static Call._lambda$processReanimateObservable$935.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Func1;

final class ReanimateStringFunc implements Func1 {
    private static final ReanimateStringFunc instance = new ReanimateStringFunc();

    private ReanimateStringFunc() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        return Call._lambda$processReanimateObservable$935((String) o);
    }
}
