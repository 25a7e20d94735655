/*
 * Action1 bound to both a PlayerHelperController and a View; each emitted VideoData is passed
 * together with that View to the controller's _lambda$getOnLoadObservable$175.
 */
package com.fentevio.appMain.player;

import android.view.View;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$34 implements Action1 {
    private final PlayerHelperController controller;
    /**
     * The View is fixed at creation, so every emission acts on the same view object for the life
     * of this action.
     */
    private final View view;

    private PlayerHelperController$$Lambda$34(PlayerHelperController playerHelperController, View view) {
        this.controller = playerHelperController;
        this.view = view;
    }

    private static Action1 newInstance(PlayerHelperController playerHelperController, View view) {
        return new PlayerHelperController$$Lambda$34(playerHelperController, view);
    }

    /**
     * Both arguments are stored as given, so a null view is carried into every call.
     */
    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController, View view) {
        return new PlayerHelperController$$Lambda$34(playerHelperController, view);
    }

    @Override
    public void call(Object videoData) {
        // A null VideoData passes the cast; a value of another type throws ClassCastException.
        this.controller._lambda$getOnLoadObservable$175(this.view, (VideoData) videoData);
    }
}
