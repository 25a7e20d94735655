/*
 * Runnable that calls pauseVideoByCommand on the captured PlayerHelperController whenever it is
 * run, on whatever thread runs it.
 */
package com.fentevio.appMain.player;

final class PlayerHelperController$$Lambda$54 implements Runnable {
    /**
     * This is a strong reference, so the controller stays reachable for as long as this Runnable
     * is held anywhere.
     */
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$54(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Runnable get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$54(playerHelperController);
    }

    public static Runnable lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$54(playerHelperController);
    }

    @Override
    public void run() {
        this.arg$1.pauseVideoByCommand();
    }
}
