/*
 * Runnable bound to one Call whose run forwards to call._lambda$continueStop$942(); lambdaFactory$
 * creates a fresh instance on each call.
 */
package com.fentevio.appMain.videoRecord.kernel;

final class ContinueStopRunnable implements Runnable {
    private final Call call;

    private ContinueStopRunnable(Call call) {
        this.call = call;
    }

    private static Runnable newInstance(Call call) {
        return new ContinueStopRunnable(call);
    }

    public static Runnable lambdaFactory$(Call call) {
        return new ContinueStopRunnable(call);
    }

    @Override
    public void run() {
        call._lambda$continueStop$942();
    }
}
