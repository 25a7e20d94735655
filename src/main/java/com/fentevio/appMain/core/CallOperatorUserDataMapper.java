/*
 * Turns each UserData into whatever RXFactory._lambda$callOperatorObservable$699 returns for it,
 * paired with the CallOperatorStreamContainer captured when lambdaFactory$ created this mapper.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.help.CallOperatorStreamContainer;
import com.fentevio.appMain.model.dbModel.UserData;

import rx.functions.Func1;

/**
 * maps UserData together with the corresponding container
 */
final class CallOperatorUserDataMapper implements Func1 {
    private final CallOperatorStreamContainer container;
    private CallOperatorUserDataMapper(CallOperatorStreamContainer container) {
        this.container = container;
    }
    /**
     * Creates a new instance per call, since the container is per-instance state.
     */
    public static Func1 lambdaFactory$(CallOperatorStreamContainer container) {
        return new CallOperatorUserDataMapper(container);
    }
    @Override public Object call(Object userData) {
        // Input that is not UserData fails the cast with ClassCastException before RXFactory is
        // called.
        return RXFactory._lambda$callOperatorObservable$699(container, (UserData) userData);
    }
}
