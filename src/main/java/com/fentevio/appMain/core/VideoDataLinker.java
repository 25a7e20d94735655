/*
 * Maps a single VideoData to whatever RXFactory._lambda$linkVideoDataForVideoList$711 returns; it
 * has no fields, so it is shared as one instance.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

/**
 * maps a single VideoData
 */
final class VideoDataLinker implements Func1 {
    private static final VideoDataLinker instance = new VideoDataLinker();
    private VideoDataLinker() { }
    public static Func1 lambdaFactory$() { return VideoDataLinker.instance; }
    @Override public Object call(Object videoData) {
        // Input that is not VideoData throws ClassCastException here.
        return RXFactory._lambda$linkVideoDataForVideoList$711((VideoData) videoData);
    }
}
