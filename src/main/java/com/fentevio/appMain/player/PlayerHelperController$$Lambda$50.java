/*
 * Action1 holding one PlayerHelperController that forwards each PlayView item to that controller's
 * _lambda$playAfterValidate$192.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$50 implements Action1 {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$50(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Action1 get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$50(playerHelperController);
    }

    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$50(playerHelperController);
    }

    @Override
    public void call(Object obj) {
        // Unlike the adapter for _lambda$playAfterValidate$191, this one stores no VideoData and
        // passes only the incoming view.
        this.arg$1._lambda$playAfterValidate$192((PlayView) obj);
    }
}
