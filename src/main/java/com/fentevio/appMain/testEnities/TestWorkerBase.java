/*
 * Runs a piece of async test code and makes the calling thread wait for its answer. The submit
 * methods record the caller as the waiting thread, start the runnable on a new thread or on the
 * main looper, then sleep up to maxWaitTimeInMillis. The runnable calls returnResultsToTestWorker
 * or returnErrorToTestWorker, which store the value and interrupt the sleeper so it wakes early.
 * The waiting flag, guarded by the object's lock, stops late callbacks from interrupting the
 * thread once the wait is over.
 */
package com.fentevio.appMain.testEnities;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;

public class TestWorkerBase<ResultType, ErrorType, ReturnType> {

    // MAXIMUM THREAD SLEEP TIMEOUT IN MILLIS
    long maxWaitTimeInMillis = 5 * 60 * 1000;

    Thread testThread;
    boolean waiting;
    Observable<ResultType> observable;
    public ResultType result;
    public ErrorType error;
    public static final Integer FAIL = 0;
    public static final Integer SUCCESS = 1;

    /**
     * Sets max timeout interval in millis
     */
    public TestWorkerBase<ResultType, ErrorType, ReturnType> setMaxWaitTimeInMillis(long maxWaitTimeInMillis) {
        this.maxWaitTimeInMillis = maxWaitTimeInMillis;
        return this;
    }

    /**
     * Must be inside testRunnable
     */
    public void returnResultsToTestWorker(ResultType result) {
        this.result = result;
        interruptThread();
    }

    public void terminateTestWorker() {
        interruptThread();

    }

    /**
     * Must be inside testRunnable
     */
    public void returnErrorToTestWorker(ErrorType error) {
        this.error = error;
        interruptThread();
    }

    public ReturnType submitOnNewThread(TestRunnable<ResultType, ErrorType, ReturnType> runnable) {
        // Set before the runnable starts, so a callback that fires at once still finds waiting
        // true and wakes this thread.
        beginWait();
        new Thread(() -> runnable.run(this)).start();
        sleepThread();
        // Unchecked cast; it holds only when a subclass passes itself as ReturnType, as TestWorker
        // and TestWorkerDefault do.
        return (ReturnType) this;
    }

    public ReturnType submitOnUI(TestRunnable runnable) {
        beginWait();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run(TestWorkerBase.this);
            }
        });
        sleepThread();
        return (ReturnType) this;
    }

    void sleepThread() {

        beginWait();
        try {
            testThread.sleep(maxWaitTimeInMillis);
        } catch (InterruptedException ex) {
            // done!
        }
        synchronized (this) {
            waiting = false;
            // Clears an interrupt that may have arrived after the sleep ended, so it cannot abort
            // the test's next blocking call.
            Thread.interrupted();
        }
    }

    private synchronized void beginWait() {
        testThread = Thread.currentThread();
        waiting = true;
    }

    synchronized void interruptThread() {
        if (waiting) {
            testThread.interrupt();
        }
    }


}
