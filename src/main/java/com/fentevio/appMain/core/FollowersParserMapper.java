/*
 * Maps a GetFollowersParser to the result of RXFactory._lambda$getFollowersObservable$701 with a
 * fixed PaginationStreamContainer, so the parser and the pagination state reach RXFactory in one
 * call.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.server.handlers.GetFollowersParser;

import rx.functions.Func1;

/**
 * maps GetFollowersParser together with the pagination container
 */
final class FollowersParserMapper implements Func1 {
    /**
     * Each instance holds its own container, which is why lambdaFactory$ constructs a new object
     * instead of returning a shared one.
     */
    private final PaginationStreamContainer container;
    private FollowersParserMapper(PaginationStreamContainer container) {
        this.container = container;
    }
    public static Func1 lambdaFactory$(PaginationStreamContainer container) {
        return new FollowersParserMapper(container);
    }
    @Override public Object call (Object getFollowersParser) {
        return RXFactory._lambda$getFollowersObservable$701(container, (GetFollowersParser) getFollowersParser);
    }
}
