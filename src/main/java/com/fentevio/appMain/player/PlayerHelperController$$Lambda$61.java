/*
 * View.OnClickListener tied to one PlayerHelperController that sends every click, together with
 * the clicked View, to that controller's _lambda$showView$207.
 */
package com.fentevio.appMain.player;

import android.view.View;

final class PlayerHelperController$$Lambda$61 implements View.OnClickListener {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$61(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static View.OnClickListener get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$61(playerHelperController);
    }

    /**
     * Each call yields a separate listener, and the view that holds it keeps the controller
     * strongly reachable.
     */
    public static View.OnClickListener lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$61(playerHelperController);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$showView$207(view);
    }
}
