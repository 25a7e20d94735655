/*
 * Work a TestWorker runs, given that worker to report results through.
 */
package com.fentevio.appMain.testEnities;

public interface TestRunnable<ResultType, ErrorType, ReturnType> {
    public void run(final TestWorkerBase<ResultType, ErrorType, ReturnType> worker);
}
