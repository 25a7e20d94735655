/*
 * Worker whose fluent submit methods return TestWorker itself, with result and error types chosen
 * by the caller.
 */
package com.fentevio.appMain.testEnities;

public class TestWorker<ResultType, ErrorType> extends TestWorkerBase<ResultType, ErrorType, TestWorker<ResultType, ErrorType>>{

}
