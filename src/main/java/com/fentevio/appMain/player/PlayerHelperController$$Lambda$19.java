/*
 * Turns a PlayerHelperController into a View.OnClickListener whose clicks call the controller's
 * _lambda$handleClose$159 with the clicked view.
 */
package com.fentevio.appMain.player;

import android.view.View;

final class PlayerHelperController$$Lambda$19 implements View.OnClickListener {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$19(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static View.OnClickListener newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$19(playerHelperController);
    }

    /**
     * A new listener is made on each call, each bound to the controller passed in.
     */
    public static View.OnClickListener lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$19(playerHelperController);
    }

    @Override
    public void onClick(View view) {
        // The view argument is passed through unchanged, so the controller sees exactly the view
        // that received the click.
        this.controller._lambda$handleClose$159(view);
    }
}
