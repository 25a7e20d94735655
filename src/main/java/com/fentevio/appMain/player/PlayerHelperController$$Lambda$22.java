/*
 * Action1 bound to both a PlayerHelperController and a View; each emitted String is passed
 * together with that View to the controller's _lambda$getOnLoadObservable$163.
 */
package com.fentevio.appMain.player;

import android.view.View;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$22 implements Action1 {
    private final PlayerHelperController controller;
    /**
     * The View is fixed at creation, so every emission acts on the same view object for the life
     * of this action.
     */
    private final View view;

    private PlayerHelperController$$Lambda$22(PlayerHelperController playerHelperController, View view) {
        this.controller = playerHelperController;
        this.view = view;
    }

    private static Action1 newInstance(PlayerHelperController playerHelperController, View view) {
        return new PlayerHelperController$$Lambda$22(playerHelperController, view);
    }

    /**
     * Both arguments are stored as given, so a null view is carried into every call.
     */
    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController, View view) {
        return new PlayerHelperController$$Lambda$22(playerHelperController, view);
    }

    @Override
    public void call(Object value) {
        this.controller._lambda$getOnLoadObservable$163(this.view, (String) value);
    }
}
