/*
 * Turns a PlayerHelperController into an Android View.OnClickListener; each click on a view it is
 * set on calls the controller's _lambda$onStart$153 with that view.
 */
package com.fentevio.appMain.player;

import android.view.View;

final class PlayerHelperController$$Lambda$12 implements View.OnClickListener {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$12(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static View.OnClickListener newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$12(playerHelperController);
    }

    /**
     * Each call returns a new listener, so two registrations hold separate objects pointing at the
     * same controller.
     */
    public static View.OnClickListener lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$12(playerHelperController);
    }

    @Override
    public void onClick(View view) {
        this.controller._lambda$onStart$153(view);
    }
}
