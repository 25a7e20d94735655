/*
 * Maps each VideoData to the result of RXFactory._lambda$linkVideoDataForVideoList$713, together
 * with the RXFactory.VideoMapper captured by lambdaFactory$, so all items share that one mapper.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

/**
 * maps each video data together with the mapper
 */
final class VideoDataVideoMapper implements Func1 {
    private final RXFactory.VideoMapper mapper;
    private VideoDataVideoMapper(RXFactory.VideoMapper mapper) {
        this.mapper = mapper;
    }
    /**
     * Creates a fresh instance on each call, because each one carries its own mapper.
     */
    public static Func1 lambdaFactory$(RXFactory.VideoMapper mapper) {
        return new VideoDataVideoMapper(mapper);
    }
    @Override public Object call(Object videoData) {
        return RXFactory._lambda$linkVideoDataForVideoList$713(
                mapper,
                (VideoData) videoData
        );
    }
}
