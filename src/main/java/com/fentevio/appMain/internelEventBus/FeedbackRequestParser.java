/*
 * Produces a parse result by mapping each emission of the inherited baseObservable to this parser
 * itself; the serverObject argument is not read.
 */
package com.fentevio.appMain.internelEventBus;

import com.fentevio.appMain.events.parser.BaseEventsParser;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class FeedbackRequestParser extends BaseEventsParser<FeedbackRequestParser> {
    @Override
    public Observable<FeedbackRequestParser> parse(ServerObject serverObject) {
        return baseObservable.map(parser -> this);
    }
}
