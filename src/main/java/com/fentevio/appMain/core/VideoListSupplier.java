/*
 * Supplies the value returned by RXFactory._lambda$linkVideoDataForVideoList$714 on each call,
 * through one shared instance that takes no input and holds no state.
 */
package com.fentevio.appMain.core;

import rx.functions.Func0;

final class VideoListSupplier implements Func0 {
    private static final VideoListSupplier instance = new VideoListSupplier();
    private VideoListSupplier() { }
    public static Func0 lambdaFactory$() { return VideoListSupplier.instance; }
    @Override public Object call() {
        return RXFactory._lambda$linkVideoDataForVideoList$714();
    }
}
