/*
 * View.OnClickListener holding one PlayerHelperController that passes each click, with the View
 * that was clicked, to that controller's _lambda$showView$208.
 */
package com.fentevio.appMain.player;

import android.view.View;

final class PlayerHelperController$$Lambda$62 implements View.OnClickListener {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$62(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static View.OnClickListener get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$62(playerHelperController);
    }

    /**
     * A fresh listener is created on each call, and any view holding it also keeps the captured
     * controller alive.
     */
    public static View.OnClickListener lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$62(playerHelperController);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$showView$208(view);
    }
}
