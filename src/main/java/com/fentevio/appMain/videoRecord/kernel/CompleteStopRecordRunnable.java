/*
 * Runnable that holds one Call and, when run, invokes its _lambda$CompleteStopRecord$943 method;
 * lambdaFactory$ is the public way to obtain one, giving a new instance each time.
 */
package com.fentevio.appMain.videoRecord.kernel;

final class CompleteStopRecordRunnable implements Runnable {
    private final Call call;

    private CompleteStopRecordRunnable(Call call) {
        this.call = call;
    }

    private static Runnable newInstance(Call call) {
        return new CompleteStopRecordRunnable(call);
    }

    public static Runnable lambdaFactory$(Call call) {
        return new CompleteStopRecordRunnable(call);
    }

    @Override
    public void run() {
        call._lambda$CompleteStopRecord$943();
    }
}
