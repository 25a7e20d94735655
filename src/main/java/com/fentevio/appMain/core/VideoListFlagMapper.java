/*
 * Maps a List to the result of RXFactory._lambda$linkVideoDataForVideoList$707, adding the
 * RXFactory.VideoMapper and addIfAbsent flag fixed by lambdaFactory$; unlike
 * VideoMapperFlagMapper, its input is a List rather than a VideoMapper.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.functions.Func1;

final class VideoListFlagMapper implements Func1 {
    private final RXFactory.VideoMapper mapper;
    /**
     * Stored once and passed unchanged on every call.
     */
    private final boolean addIfAbsent;
    private VideoListFlagMapper(RXFactory.VideoMapper mapper, boolean addIfAbsent) {
        this.mapper = mapper;
        this.addIfAbsent = addIfAbsent;
    }
    public static Func1 lambdaFactory$(RXFactory.VideoMapper mapper, boolean addIfAbsent) {
        return new VideoListFlagMapper(mapper, addIfAbsent);
    }
    @Override public Object call(Object videoDataList) {
        return RXFactory._lambda$linkVideoDataForVideoList$707(
                mapper,
                addIfAbsent,
                (List) videoDataList
        );
    }
}
