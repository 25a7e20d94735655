/*
 * Receives a whole List of video data and passes it, with the RXFactory.VideoMapper captured at
 * creation, to RXFactory._lambda$linkVideoDataForVideoList$710; it returns nothing.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.functions.Action1;

/**
 * hands a video data list over together with the mapper
 */
final class VideoListConsumer implements Action1 {
    private final RXFactory.VideoMapper mapper;
    private VideoListConsumer(RXFactory.VideoMapper mapper) {
        this.mapper = mapper;
    }

    public static Action1 lambdaFactory$(RXFactory.VideoMapper mapper) {
        return new VideoListConsumer(mapper);
    }

    @Override public void call(Object videoDataList) {
        // Only the List type is checked here; the element types are not.
        RXFactory._lambda$linkVideoDataForVideoList$710(mapper, (List) videoDataList);
    }
}
