/*
 * Maps a List, along with the RXFactory.VideoMapper captured by lambdaFactory$, to the value
 * returned by RXFactory._lambda$linkVideoDataForVideoList$705; VideoMapperListConsumer does the
 * same with a consuming call that returns nothing.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.functions.Func1;

/**
 * maps a list together with the mapper
 */
final class VideoMapperListMapper implements Func1 {
    private final RXFactory.VideoMapper mapper;
    private VideoMapperListMapper(RXFactory.VideoMapper mapper) {
        this.mapper = mapper;
    }
    public static Func1 lambdaFactory$(RXFactory.VideoMapper mapper) {
        return new VideoMapperListMapper(mapper);
    }
    @Override public Object call(Object mapperModelTypeList) {
        // The List cast does not check the element types, so mismatched elements are not detected
        // here.
        return RXFactory._lambda$linkVideoDataForVideoList$705(
                mapper,
                (List) mapperModelTypeList
        );
    }
}
