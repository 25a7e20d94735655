/*
 * Forwards each incoming RXFactory.VideoMapper to RXFactory._lambda$linkVideoDataForVideoList$703,
 * together with a second VideoMapper and an addIfAbsent flag that were both fixed when
 * lambdaFactory$ created the instance.
 */
package com.fentevio.appMain.core;

import rx.functions.Func1;

/**
 * calls linkVideoData
 */
final class LinkVideoDataFlagMapper implements Func1 {
    private final RXFactory.VideoMapper mapper;
    /**
     * Passed unchanged into every call; this class never reads or alters it itself.
     */
    private final boolean addIfAbsent;
    private LinkVideoDataFlagMapper(RXFactory.VideoMapper mapper, boolean addIfAbsent) {
        this.mapper = mapper;
        this.addIfAbsent = addIfAbsent;
    }
    public static Func1 lambdaFactory$(RXFactory.VideoMapper mapper, boolean addIfAbsent) {
        return new LinkVideoDataFlagMapper(mapper, addIfAbsent);
    }
    @Override public Object call(Object videoMapper) {
        return RXFactory._lambda$linkVideoDataForVideoList$703(mapper, addIfAbsent, (RXFactory.VideoMapper) videoMapper);
    }
}
