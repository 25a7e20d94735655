/*
 * Runnable bound to a single Call that runs call.continueStop() when executed; lambdaFactory$
 * builds a new instance for every Call passed in.
 */
package com.fentevio.appMain.videoRecord.kernel;

final class ContinueStopDirectRunnable implements Runnable {
    private final Call call;

    private ContinueStopDirectRunnable(Call call) {
        this.call = call;
    }

    private static Runnable newInstance(Call call) {
        return new ContinueStopDirectRunnable(call);
    }

    public static Runnable lambdaFactory$(Call call) {
        return new ContinueStopDirectRunnable(call);
    }

    @Override
    public void run() {
        call.continueStop();
    }
}
