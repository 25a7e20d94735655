/*
 * Func1 whose result is RXFactory._lambda$prepareForChatAlertObservable$729 applied to the
 * captured ChatMessageTyped and each emitted Activity, pairing one message with whatever
 * activities arrive.
 */
package com.fentevio.appMain.core;

import android.app.Activity;

import com.fentevio.appMain.chat.ChatMessageTyped;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$99 implements Func1 {
    /**
     * Fixed per wrapper; lambdaFactory$ builds a new one on each call, so each message has its
     * own.
     */
    private final ChatMessageTyped arg$1;

    private RXFactory$$Lambda$99(ChatMessageTyped chatMessageTyped) {
        this.arg$1 = chatMessageTyped;
    }

    private static Func1 get$Lambda(ChatMessageTyped chatMessageTyped) {
        return new RXFactory$$Lambda$99(chatMessageTyped);
    }

    public static Func1 lambdaFactory$(ChatMessageTyped chatMessageTyped) {
        return new RXFactory$$Lambda$99(chatMessageTyped);
    }

    @Override
    public Object call(Object obj) {
        return RXFactory._lambda$prepareForChatAlertObservable$729(this.arg$1, (Activity) obj);
    }
}
