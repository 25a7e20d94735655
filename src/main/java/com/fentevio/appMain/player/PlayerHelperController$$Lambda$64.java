/*
 * View.OnClickListener that passes a View captured at creation and the clicked View to
 * _lambda$showView$210 on the captured controller.
 */
package com.fentevio.appMain.player;

import android.view.View;

final class PlayerHelperController$$Lambda$64 implements View.OnClickListener {
    private final PlayerHelperController arg$1;
    /**
     * This view can differ from the clicked view, because it is fixed when lambdaFactory$ runs.
     */
    private final View arg$2;

    private PlayerHelperController$$Lambda$64(PlayerHelperController playerHelperController, View view) {
        this.arg$1 = playerHelperController;
        this.arg$2 = view;
    }

    private static View.OnClickListener get$Lambda(PlayerHelperController playerHelperController, View view) {
        return new PlayerHelperController$$Lambda$64(playerHelperController, view);
    }

    public static View.OnClickListener lambdaFactory$(PlayerHelperController playerHelperController, View view) {
        return new PlayerHelperController$$Lambda$64(playerHelperController, view);
    }

    @Override
    public void onClick(View view) {
        // The stored view goes first and the clicked view second.
        this.arg$1._lambda$showView$210(this.arg$2, view);
    }
}
