/*
 * Reusable polling waiter for tests. start() blocks, checking every 100 ms, until another thread
 * calls stop(), and fails the test through JUnit if the limit passes first. The limit is 10 s
 * unless changed with setMaxTime. On timeout it runs the optional callback and puts the name, plus
 * any error set with setError, into the failure message.
 */
package com.fentevio.appMain.testEnities;

import android.util.Log;

import junit.framework.Assert;

public class WaitForCompletion {

    long TIME_FOR_WAITER = 10 * 1000;
    volatile boolean readyToContinue = false;
    long startTime;
    String name = "default";
    String error;
    OnTimeoutExceededCallback onTimeoutExceededCallback;

    public WaitForCompletion(){

    }

    public WaitForCompletion(String name){
        this.name = name;
    }

    public WaitForCompletion setMaxTime(long millis){
        this.TIME_FOR_WAITER = millis;
        return this;
    }


    public void start() {
        startTime = System.currentTimeMillis();
        // Each start() resets the flag and the error, so a stop() or setError() made before
        // start() is lost.
        readyToContinue = false;
        error = null;
        Log.e(getClass().getName(), "start WAITER: " + name);
        while (!readyToContinue) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.getStackTrace();
            }

            if (System.currentTimeMillis() - startTime > TIME_FOR_WAITER) {
                readyToContinue = true;
                // Runs before Assert.fail, because the failure throws and nothing after it
                // executes.
                if(onTimeoutExceededCallback != null) onTimeoutExceededCallback.onTimeoutExceeded();
                Assert.fail(
                        "TIMEOUT EXCEEDED: " + name +
                                (error == null ? "" : ", error: " + error));
            }
        }
        Log.e(getClass().getName(), "stopUploader WAITER: " +name);
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setOnTimeoutExceededCallback(OnTimeoutExceededCallback onTimeoutExceededCallback){
        this.onTimeoutExceededCallback = onTimeoutExceededCallback;
    }

    boolean isWaiting(){
        return !(readyToContinue);
    }

    public void stop() {
        readyToContinue = true;
    }

    public interface OnTimeoutExceededCallback {
        void onTimeoutExceeded();
    }
}
