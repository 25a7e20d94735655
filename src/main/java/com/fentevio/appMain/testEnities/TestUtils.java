/*
 * Test helpers that block the calling test thread until asynchronous app work finishes. The login
 * and logout helpers hand a request to a worker whose submitOnNewThread parks the caller until a
 * result or error callback wakes it or the worker's wait limit runs out. The check helpers then
 * read the worker's public result and error fields. The nested waiter instead polls a flag until
 * another thread sets it or 20 seconds pass.
 */
package com.fentevio.appMain.testEnities;

import android.util.Log;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.login.LoginStreamContainer;
import com.fentevio.appMain.server.ServerApiBase;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.EmptyParser;

import junit.framework.Assert;

public class TestUtils {



    public static final String MESSAGE_RESPONSE = "Response: ";
    public static final String MESSAGE_ERROR = "Error: ";

    public static final String MESSAGE_MUST_RETURN_RESULT = "Request must return result, but we have error";
    public static final String MESSAGE_MUST_RETURN_ERROR = "Request must return error";

    /**
     * Limit for WaitUntilReadyToContinue, 20 000 ms; the loop checks it once per 100 ms sleep, so
     * a timeout is noticed within about 100 ms after the limit passes.
     */
    static final long TIME_FOR_WAITER = 20 * 1000;


    public static class WaitUntilReadyToContinue {
        /**
         * Volatile so a stop() called from another thread is seen by the polling loop in start().
         */
        volatile boolean readyToContinue = false;
        long startTime;

        public void start() {
            startTime = System.currentTimeMillis();
            Log.e(getClass().getName(), "start WAITER");
            while (!readyToContinue) {
                try {
                    // Interrupts are swallowed, so only stop() or the timeout ends the loop.
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.getStackTrace();
                }

                if (System.currentTimeMillis() - startTime > TIME_FOR_WAITER) {
                    readyToContinue = true;
                    // Throws a JUnit failure out of start(), failing the test that is waiting.
                    Assert.fail("TIMEOUT EXCEDED");
                }
            }
            Log.e(getClass().getName(), "stopUploader WAITER");
        }

        public void stop() {
            readyToContinue = true;
        }


    }


    /**
     * Returns only after the logout callback stores a result or error in the worker, or after the
     * worker's wait limit (5 minutes unless changed) ends; the stored outcome is not passed back
     * to the caller.
     */
    public static void programmaticalLogout() {
        new TestWorkerDefault<EmptyParser>().

                submitOnNewThread((testWorkerBase) -> {
                    new TypedRequests.UserLogout()
                            .setOnResultCallback(results -> {
                                testWorkerBase.returnResultsToTestWorker(results);
                            })
                            .setOnErrorResultCallback((error) -> {
                                testWorkerBase.returnErrorToTestWorker(error);
                            }).make();
                });
    }

    /**
     * Same as the other overload, but the logout request goes through the given server API.
     */
    public static void programmaticalLogout(ServerApiBase serverApiBase) {
        new TestWorkerDefault<EmptyParser>().

                submitOnNewThread((testWorkerBase) -> {
                    new TypedRequests.UserLogout(serverApiBase)
                            .setOnResultCallback(results -> {
                                testWorkerBase.returnResultsToTestWorker(results);
                            })
                            .setOnErrorResultCallback((error) -> {
                                testWorkerBase.returnErrorToTestWorker(error);
                            }).make();
                });
    }

    /**
     * Blocks the caller until the login stream emits a response or an error, or the worker's wait
     * ends; either callback wakes the waiting thread.
     */
    public static void programmaticalLogin(String phone, String pass) {
        TestWorker<LoginStreamContainer, Throwable> testWorker = new TestWorker<LoginStreamContainer, Throwable>().
                submitOnNewThread((testWorkerBase) -> {
                    MainApplication.loginController()
                            .loginUser(new LoginStreamContainer(0, phone, pass))

                            .subscribe(
                                    loginResponse -> {
                                        testWorkerBase.returnResultsToTestWorker(loginResponse);
                                    },
                                    error -> {
                                        testWorkerBase.returnErrorToTestWorker(error);
                                    }

                            );
                });
    }

    /**
     * Fails whenever result is null, including a worker that timed out with neither field set;
     * that failure message then ends in ":null".
     */
    public static void checkIfHaveResult(TestWorkerBase testWorkerBase) {
        System.out.println(MESSAGE_RESPONSE + testWorkerBase.result);
        System.out.println(MESSAGE_ERROR + testWorkerBase.error);
        if (testWorkerBase.result == null) {
            Assert.fail(MESSAGE_MUST_RETURN_RESULT + ":" + testWorkerBase.error);
        }

    }

    /**
     * Fails unless an error was stored, adding whatever result came back to the message so it
     * shows what happened instead.
     */
    public static void checkIfHaveError(TestWorkerBase testWorkerBase) {

        System.out.println(MESSAGE_ERROR + testWorkerBase.error);

        if (testWorkerBase.error == null) {
            Assert.fail(MESSAGE_MUST_RETURN_ERROR + ":" + testWorkerBase.result);
        }

    }

}
