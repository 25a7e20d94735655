/*
 * Forwards an incoming RXFactory.VideoMapper to RXFactory._lambda$linkVideoDataForVideoList$706
 * with a captured mapper and addIfAbsent flag; LinkVideoDataFlagMapper takes the same inputs but
 * calls a different RXFactory method.
 */
package com.fentevio.appMain.core;

import rx.functions.Func1;

final class VideoMapperFlagMapper implements Func1 {
    private final RXFactory.VideoMapper mapper;
    /**
     * Fixed at construction, so using a different flag value needs a new instance from
     * lambdaFactory$.
     */
    private final boolean addIfAbsent;
    private VideoMapperFlagMapper(RXFactory.VideoMapper mapper, boolean addIfAbsent) {
        this.mapper = mapper;
        this.addIfAbsent = addIfAbsent;
    }
    public static Func1 lambdaFactory$(RXFactory.VideoMapper mapper, boolean addIfAbsent) {
        return new VideoMapperFlagMapper(mapper, addIfAbsent);
    }
    @Override public Object call(Object videoMapper) {
        return RXFactory._lambda$linkVideoDataForVideoList$706(mapper, addIfAbsent, (RXFactory.VideoMapper) videoMapper);
    }
}
