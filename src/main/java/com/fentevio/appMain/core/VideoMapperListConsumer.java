/*
 * Hands a List of mapper entries, together with the RXFactory.VideoMapper captured at creation, to
 * RXFactory._lambda$linkVideoDataForVideoList$704 and returns nothing.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.functions.Action1;

/**
 * hands a list over together with the mapper
 */
final class VideoMapperListConsumer implements Action1 {
    /**
     * Each instance holds one mapper, so lambdaFactory$ creates a new consumer for each mapper.
     */
    private final RXFactory.VideoMapper mapper;
    private VideoMapperListConsumer(RXFactory.VideoMapper mapper) {
        this.mapper = mapper;
    }
    public static Action1 lambdaFactory$(RXFactory.VideoMapper mapper) {
        return new VideoMapperListConsumer(mapper);
    }
    @Override public void call(Object mapperEntries) {
        RXFactory._lambda$linkVideoDataForVideoList$704(
                mapper,
                (List) mapperEntries);
    }
}
