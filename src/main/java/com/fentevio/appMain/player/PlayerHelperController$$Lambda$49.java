/*
 * Action1 that pairs each PlayView it receives with a VideoData captured at creation and passes
 * them to _lambda$playAfterValidate$191 on the captured controller.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$49 implements Action1 {
    private final PlayerHelperController arg$1;
    /**
     * This is the VideoData given to lambdaFactory$, so each different video needs its own
     * adapter.
     */
    private final VideoData arg$2;

    private PlayerHelperController$$Lambda$49(PlayerHelperController playerHelperController, VideoData videoData) {
        this.arg$1 = playerHelperController;
        this.arg$2 = videoData;
    }

    private static Action1 get$Lambda(PlayerHelperController playerHelperController, VideoData videoData) {
        return new PlayerHelperController$$Lambda$49(playerHelperController, videoData);
    }

    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController, VideoData videoData) {
        return new PlayerHelperController$$Lambda$49(playerHelperController, videoData);
    }

    @Override
    public void call(Object obj) {
        // The stored video goes first and the incoming view second.
        this.arg$1._lambda$playAfterValidate$191(this.arg$2, (PlayView) obj);
    }
}
