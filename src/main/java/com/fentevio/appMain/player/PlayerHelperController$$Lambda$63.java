/*
 * View.OnClickListener bound to one PlayerHelperController that forwards each click and its View
 * to that controller's _lambda$showView$209.
 */
package com.fentevio.appMain.player;

import android.view.View;

final class PlayerHelperController$$Lambda$63 implements View.OnClickListener {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$63(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static View.OnClickListener get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$63(playerHelperController);
    }

    /**
     * Returns a new listener on each call, and while a view holds that listener, the listener
     * keeps the controller strongly referenced.
     */
    public static View.OnClickListener lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$63(playerHelperController);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$showView$209(view);
    }
}
