/*
 * Maps a Map, together with the RXFactory.VideoMapper captured at construction, to the result of
 * RXFactory._lambda$linkVideoDataForVideoList$708.
 */
package com.fentevio.appMain.core;

import java.util.Map;

import rx.functions.Func1;

/**
 * maps a Map together with the mapper
 */
final class VideoMapMapper implements Func1 {
    private final RXFactory.VideoMapper mapper;
    private VideoMapMapper(RXFactory.VideoMapper mapper) {
        this.mapper = mapper;
    }
    public static Func1 lambdaFactory$(RXFactory.VideoMapper mapper) {
        return new VideoMapMapper(mapper);
    }
    @Override public Object call(Object map) {
        // The raw Map cast checks only that the input is a Map, not its key or value types.
        return RXFactory._lambda$linkVideoDataForVideoList$708(
                mapper,
                (Map) map
        );
    }
}
