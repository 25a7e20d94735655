/*
 * Has the same shape as VideoDataLinker but routes each VideoData to
 * RXFactory._lambda$linkVideoDataForVideoList$712 instead; it is one shared stateless instance.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

/**
 * maps a single VideoData
 */
final class VideoDataUnlinker implements Func1 {
    private static final VideoDataUnlinker instance = new VideoDataUnlinker();
    private VideoDataUnlinker() { }
    public static Func1 lambdaFactory$() { return VideoDataUnlinker.instance; }
    @Override public Object call(Object videoData) {
        return RXFactory._lambda$linkVideoDataForVideoList$712((VideoData) videoData);
    }
}
