/*
 * Worker for server requests whose errors arrive as BaseErrorParser, returning itself from submit
 * methods.
 */
package com.fentevio.appMain.testEnities;

import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;

public class TestWorkerDefault<T>  extends TestWorkerBase<T, BaseErrorParser, TestWorkerDefault<T>> {


}
