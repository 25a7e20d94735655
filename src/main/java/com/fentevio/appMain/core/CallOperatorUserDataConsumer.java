/*
 * Binds one CallOperatorStreamContainer at creation and, for each UserData it receives, hands both
 * to RXFactory._lambda$callOperatorObservable$698, producing no value.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.help.CallOperatorStreamContainer;
import com.fentevio.appMain.model.dbModel.UserData;

import rx.functions.Action1;

/**
 * hands UserData over together with {@link CallOperatorStreamContainer}
 */
final class CallOperatorUserDataConsumer implements Action1 {

    /**
     * Fixed for the life of the instance, so every UserData this consumer sees is paired with the
     * same container.
     */
    private final CallOperatorStreamContainer container;
    private CallOperatorUserDataConsumer(CallOperatorStreamContainer container) {
        this.container = container;
    }
    /**
     * Builds a new consumer on each call rather than sharing one, because each instance carries
     * its own container.
     */
    public static Action1 lambdaFactory$(CallOperatorStreamContainer container) {
        return new CallOperatorUserDataConsumer(container);
    }
    @Override public void call(Object userData) {
        RXFactory._lambda$callOperatorObservable$698(container, (UserData) userData);
    }
}
