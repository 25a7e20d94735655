/*
 * Pairs each incoming RXFactory.VideoMapper with the one captured by lambdaFactory$ and returns
 * what RXFactory._lambda$linkVideoDataForVideoList$709 makes of the two.
 */
package com.fentevio.appMain.core;

import rx.functions.Func1;

/**
 * applies another VideoMapper to mapper
 */
final class VideoMapperApplier implements Func1 {
    /**
     * The captured mapper goes first in the forwarded call and the incoming one second; swapping
     * them would change which role each plays inside RXFactory.
     */
    private final RXFactory.VideoMapper mapper;
    private VideoMapperApplier(RXFactory.VideoMapper mapper) {
        this.mapper = mapper;
    }
    public static Func1 lambdaFactory$(RXFactory.VideoMapper mapper) {
        return new VideoMapperApplier(mapper);
    }
    @Override public Object call(Object videoMapper) {
        return RXFactory._lambda$linkVideoDataForVideoList$709(
                mapper,
                (RXFactory.VideoMapper) videoMapper
        );
    }
}
