/*
 * Base for event parsers that emit themselves once through an Observable, which subclasses map to
 * fill their fields.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public abstract class BaseEventsParser<T extends BaseEventsParser> {
    protected Observable<BaseEventsParser<T>> baseObservable = Observable.just(BaseEventsParser.this);

    public abstract Observable<T> parse(ServerObject serverObject);
}
