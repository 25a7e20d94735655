/*
 * View.OnClickListener bound to one PlayerHelperController that forwards every click, with the
 * clicked View, to that controller's _lambda$showView$206.
 */
package com.fentevio.appMain.player;

import android.view.View;

final class PlayerHelperController$$Lambda$60 implements View.OnClickListener {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$60(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static View.OnClickListener get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$60(playerHelperController);
    }

    /**
     * Makes a new listener on each call, and attaching it keeps the controller reachable for as
     * long as the view holds the listener.
     */
    public static View.OnClickListener lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$60(playerHelperController);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$showView$206(view);
    }
}
