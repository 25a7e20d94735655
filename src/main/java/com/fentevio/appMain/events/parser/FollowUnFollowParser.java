/*
 * Reads an unfollow event from a ServerObject into from and to, in the same way as the follow
 * parser but with keys taken from the unfollow constants; parse sets from, then to, when
 * subscribed and emits this instance.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.follow__unfollow__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class FollowUnFollowParser extends BaseEventsParser<FollowUnFollowParser> {
    private String to;
    private String from;

    @Override
    public Observable<FollowUnFollowParser> parse(ServerObject serverObject) {
        // Both steps ignore the lambda argument and write into this; a second subscription
        // re-reads the object into the same fields.
        return baseObservable
                .map(base -> setFrom(serverObject.optString(follow__unfollow__e.from.toString())))
                .map(parser -> setTo(serverObject.optString(follow__unfollow__e.to.toString())));
    }

    public String getTo() {
        return to;
    }

    public FollowUnFollowParser setTo(String to) {
        this.to = to;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public FollowUnFollowParser setFrom(String from) {
        this.from = from;
        return this;
    }
}
