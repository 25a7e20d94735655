/*
 * Copies the user id and video id of a call-operator server event into this parser. parse chains
 * two map steps onto the inherited baseObservable, and each step reads its value from the given
 * ServerObject rather than from the emitted item. Each step then returns this same instance, so
 * subscribers receive the parser itself.
 */
package com.fentevio.appMain.help;

import com.fentevio.appMain.events.eventsMappers.hbquest__call_operator__e;
import com.fentevio.appMain.events.parser.BaseEventsParser;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;
import rx.functions.Func1;

@SuppressWarnings("unchecked")
public class CallOperatorParser extends BaseEventsParser<CallOperatorParser> {
    private String userId;
    private String videoId;

    @Override
    public Observable<CallOperatorParser> parse(final ServerObject serverObject) {
        // The maps run only once the returned Observable is subscribed, and in order, so userId is
        // set before videoId; the object passed to each call is ignored.
        return baseObservable.map(new Func1<Object, CallOperatorParser>() {
            @Override
            public CallOperatorParser call(Object callOperatorEvent) {
                return setUserId(serverObject.optString(hbquest__call_operator__e.user_id.toString()));
            }
        }).map(new Func1<Object, CallOperatorParser>() {
            @Override
            public CallOperatorParser call(Object callOperatorEvent) {
                return setVideoId(serverObject.optString(hbquest__call_operator__e.video_id.toString()));
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    private CallOperatorParser setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    private CallOperatorParser setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }
}
