/*
 * Emits this parser unchanged and never reads eventData. isOnline is set only from outside,
 * through setIsOnline, and stays false until then.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class OnlineStatusChange extends BaseEventsParser<OnlineStatusChange> {
    private boolean isOnline;

    @Override
    public Observable<OnlineStatusChange> parse(ServerObject eventData) {
        return baseObservable.map(on -> this);
    }

    public OnlineStatusChange setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
        return this;
    }

    public boolean getIsOnline() {
        return isOnline;
    }
}
