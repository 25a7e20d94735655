/*
 * Reads a follow event from a ServerObject into the from and to fields: parse maps over the base
 * Observable, setting from and then to, and emits this same instance once subscribed.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.follow__follow__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class FollowParser extends BaseEventsParser<FollowParser> {
    private String to;
    private String from;

    @Override
    public Observable<FollowParser> parse(ServerObject serverObject) {
        return baseObservable
                .map(base -> setFrom(serverObject.optString(follow__follow__e.from.toString())))
                .map(parser -> setTo(serverObject.optString(follow__follow__e.to.toString())));
    }

    public String getTo() {
        return to;
    }

    public FollowParser setTo(String to) {
        this.to = to;
        return this;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Public and chainable, so callers can also set the values directly without a ServerObject.
     */
    public FollowParser setFrom(String from) {
        this.from = from;
        return this;
    }
}
