/*
 * Action1 that pairs each VideoData it receives with a PlayView fixed at creation and passes both
 * to _lambda$playUrl$188 on the captured controller.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$46 implements Action1 {
    private final PlayerHelperController arg$1;
    /**
     * The PlayView is chosen when the factory runs, not when an item arrives, so every item goes
     * to that same view.
     */
    private final PlayView arg$2;

    private PlayerHelperController$$Lambda$46(PlayerHelperController playerHelperController, PlayView playView) {
        this.arg$1 = playerHelperController;
        this.arg$2 = playView;
    }

    private static Action1 get$Lambda(PlayerHelperController playerHelperController, PlayView playView) {
        return new PlayerHelperController$$Lambda$46(playerHelperController, playView);
    }

    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController, PlayView playView) {
        return new PlayerHelperController$$Lambda$46(playerHelperController, playView);
    }

    @Override
    public void call(Object obj) {
        // The stored view goes first and the incoming item second.
        this.arg$1._lambda$playUrl$188(this.arg$2, (VideoData) obj);
    }
}
