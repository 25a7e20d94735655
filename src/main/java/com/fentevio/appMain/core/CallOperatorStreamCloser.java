/*
 * Passes a finished CallOperatorStreamContainer on to RXFactory._lambda$callOperatorObservable$700
 * and returns nothing; call keeps nothing between invocations, so one shared instance serves every
 * caller.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.help.CallOperatorStreamContainer;

import rx.functions.Action1;

/**
 * hands the resulting {@link CallOperatorStreamContainer} over to RXFactory
 */
final class CallOperatorStreamCloser implements Action1 {
    private static final CallOperatorStreamCloser instance = new CallOperatorStreamCloser();
    private CallOperatorStreamCloser () { }
    public static Action1 lambdaFactory$() { return CallOperatorStreamCloser.instance; }
    @Override public void call(Object streamContainer) {
        // Any object that is not a CallOperatorStreamContainer throws ClassCastException here,
        // before RXFactory is reached; null passes the cast unchanged.
        RXFactory._lambda$callOperatorObservable$700((CallOperatorStreamContainer) streamContainer);
    }
}
