package com.fentevio.appMain.core;

import rx.functions.Func0;

/**
 * supplies the initial value for the chat list observable
 */
final class ChatListSupplier implements Func0 {
    /**
     * Holds no state, so lambdaFactory$ always hands out this one shared instance.
     */
    private static final ChatListSupplier instance = new ChatListSupplier();
    private ChatListSupplier() { }
    public static Func0 lambdaFactory$() { return ChatListSupplier.instance; }
    @Override public Object call() {
        return RXFactory._lambda$chatListObservable$654();
    }
}
