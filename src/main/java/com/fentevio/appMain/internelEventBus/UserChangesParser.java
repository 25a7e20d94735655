/*
 * Parses a user-changes server event into the user id it carries. The event is kept only when
 * AssertAssertTrue.assertion returns true for the check that this id equals the stored "userId"
 * preference.
 */
package com.fentevio.appMain.internelEventBus;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.events.eventsMappers.user__changes__e;
import com.fentevio.appMain.events.parser.BaseEventsParser;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.utils.AssertAssertTrue;

import rx.Observable;

public class UserChangesParser extends BaseEventsParser<UserChangesParser> {
    private String userId;

    @Override public Observable<UserChangesParser> parse(ServerObject origin) {
        // map stores the id on this instance and, because setUserId returns this, emits the parser
        // itself. The filter that follows reads the userId field that was just set.
        return baseObservable
                .map(done -> setUserId(origin.optString(user__changes__e.user_id.toString())))
                .filter(event -> AssertAssertTrue.assertion(userId.equals(Pref.getString("userId"))));
    }

    public String getUserId() {
        return userId;
    }

    public UserChangesParser setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
