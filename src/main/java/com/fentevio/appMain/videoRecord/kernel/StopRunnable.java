/*
 * Runnable holding one Call whose run invokes call._lambda$Stop$941(); lambdaFactory$ returns a
 * new instance for the given Call each time.
 */
package com.fentevio.appMain.videoRecord.kernel;

final class StopRunnable implements Runnable {
    private final Call call;

    private StopRunnable(Call call) {
        this.call = call;
    }

    private static Runnable newInstance(Call call) {
        return new StopRunnable(call);
    }

    public static Runnable lambdaFactory$(Call call) {
        return new StopRunnable(call);
    }

    @Override
    public void run() {
        call._lambda$Stop$941();
    }
}
