/*
 * Stateless Func1 mapping each ChatMessageTyped through
 * RXFactory._lambda$prepareForChatAlertObservable$725; lambdaFactory$ returns one shared instance
 * because nothing is captured.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.chat.ChatMessageTyped;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$97 implements Func1 {
    private static final RXFactory$$Lambda$97 instance = new RXFactory$$Lambda$97();

    private RXFactory$$Lambda$97() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // Any other emitted type fails this cast with ClassCastException.
        return RXFactory._lambda$prepareForChatAlertObservable$725((ChatMessageTyped) obj);
    }
}
