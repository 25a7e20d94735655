/*
 * Action1 bound to both a PlayerHelperController and a PlayView; each emitted String is passed
 * together with that PlayView to the controller's _lambda$getOnLoadObservable$165.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$24 implements Action1 {
    private final PlayerHelperController controller;
    /**
     * Fixed at creation, so every emission targets the same PlayView object for the life of this
     * action.
     */
    private final PlayView playView;

    private PlayerHelperController$$Lambda$24(PlayerHelperController playerHelperController, PlayView playView) {
        this.controller = playerHelperController;
        this.playView = playView;
    }

    private static Action1 newInstance(PlayerHelperController playerHelperController, PlayView playView) {
        return new PlayerHelperController$$Lambda$24(playerHelperController, playView);
    }

    /**
     * Both arguments are stored as given, so a null PlayView is carried into every call.
     */
    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController, PlayView playView) {
        return new PlayerHelperController$$Lambda$24(playerHelperController, playView);
    }

    @Override
    public void call(Object value) {
        this.controller._lambda$getOnLoadObservable$165(this.playView, (String) value);
    }
}
