/*
 * Assertion helpers that throw through RxJava's Exceptions.propagate when a condition is false.
 * propagate wraps the checked Exception in a RuntimeException, so callers need no throws clause.
 */
package com.fentevio.appMain.utils;

import rx.exceptions.Exceptions;

public class AssertAssertTrue {

    public AssertAssertTrue(boolean condition) {
        if (!condition) {
            Exceptions.propagate(new Exception("assert failed"));
        }
    }

    public AssertAssertTrue(){
    }

    @Deprecated
    public boolean assertTrue(boolean condition) {
        if (!condition) {
            Exceptions.propagate(new Exception("assert failed"));
        }
        return true;
    }

    public static boolean assertion(boolean condition) {
        if (!condition) {
            Exceptions.propagate(new Exception("assert failed"));
        }
        return true;
    }

    /**
     * Always throws. The return statement is never reached, but it lets the call sit inside a
     * boolean expression.
     */
    public static boolean fail() {
        Exceptions.propagate(new Exception("failed"));
        return true;
    }
}
