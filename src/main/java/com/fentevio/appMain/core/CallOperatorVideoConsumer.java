/*
 * Receives VideoData items and, for each one, calls RXFactory._lambda$callOperatorObservable$696
 * with the CallOperatorStreamContainer fixed at construction; it produces no value.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.help.CallOperatorStreamContainer;
import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Action1;

/**
 * hands new VideoData over together with the container
 */
final class CallOperatorVideoConsumer implements Action1 {

    /**
     * Set once by the private constructor, so lambdaFactory$ is the only way to supply it.
     */
    private final CallOperatorStreamContainer container;
    private CallOperatorVideoConsumer (CallOperatorStreamContainer container) {
        this.container = container;
    }
    public static Action1 lambdaFactory$(CallOperatorStreamContainer container) {
        return new CallOperatorVideoConsumer(container);
    }

    @Override public void call(Object videoData) {
        RXFactory._lambda$callOperatorObservable$696(container, (VideoData) videoData);
    }
}
