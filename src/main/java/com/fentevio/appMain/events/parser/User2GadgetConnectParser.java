/*
 * Maps each item of baseObservable to this parser without reading eventData, so the event carries
 * no fields of its own.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class User2GadgetConnectParser extends BaseEventsParser<User2GadgetConnectParser> {
    @Override
    public Observable<User2GadgetConnectParser> parse(ServerObject eventData) {
        return baseObservable.map(on -> this);
    }
}
