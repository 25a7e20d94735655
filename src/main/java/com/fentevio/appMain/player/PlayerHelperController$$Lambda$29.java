/*
 * Wraps a PlayerHelperController as an RxJava Action1 that hands each emitted VideoData to the
 * controller's _lambda$getOnLoadObservable$170.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$29 implements Action1 {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$29(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static Action1 newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$29(playerHelperController);
    }

    /**
     * Each call builds a new adapter holding the given controller.
     */
    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$29(playerHelperController);
    }

    @Override
    public void call(Object videoData) {
        // A null VideoData passes the cast and reaches the controller as null; a value of another
        // type throws ClassCastException.
        this.controller._lambda$getOnLoadObservable$170((VideoData) videoData);
    }
}
