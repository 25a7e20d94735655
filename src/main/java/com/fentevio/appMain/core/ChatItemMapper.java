/*
 * Maps each ChatItem by delegating to RXFactory._lambda$chatListObservable$653; it has no fields,
 * so lambdaFactory$ returns one shared instance.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.ChatItem;

import rx.functions.Func1;

/**
 * maps a ChatItem for the chat list observable
 */
final class ChatItemMapper implements Func1 {
    private static final ChatItemMapper instance = new ChatItemMapper();
    private ChatItemMapper() { }
    public static Func1 lambdaFactory$() { return ChatItemMapper.instance; }
    @Override public Object call(Object chatItem) {
        return RXFactory._lambda$chatListObservable$653((ChatItem) chatItem);
    }
}
