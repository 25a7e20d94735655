/*
 * Maps a List of user ids to the result of RXFactory._lambda$getFollowersObservable$702, together
 * with the PaginationStreamContainer captured when lambdaFactory$ built this instance.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.functions.Func1;

/**
 * maps the followers list together with the pagination container
 */
final class FollowersListMapper implements Func1 {
    private final PaginationStreamContainer container;
    private FollowersListMapper(PaginationStreamContainer container) {
        this.container = container;
    }
    public static Func1 lambdaFactory$(PaginationStreamContainer container) {
        return new FollowersListMapper(container);
    }
    @Override public Object call(Object userIds) {
        // The raw List cast checks only that the input is a List; the element types are not
        // checked here.
        return RXFactory._lambda$getFollowersObservable$702(container, (List) userIds);
    }
}
