/*
 * Runnable that, when run, calls _lambda$setControllsVisibility$203 on the captured controller
 * with a long and a boolean fixed at creation.
 */
package com.fentevio.appMain.player;

final class PlayerHelperController$$Lambda$56 implements Runnable {
    private final PlayerHelperController arg$1;
    /**
     * The primitives are copied into the fields, so later changes to the caller's variables do not
     * change what run passes.
     */
    private final long arg$2;
    private final boolean arg$3;

    private PlayerHelperController$$Lambda$56(PlayerHelperController playerHelperController, long time, boolean flag) {
        this.arg$1 = playerHelperController;
        this.arg$2 = time;
        this.arg$3 = flag;
    }

    private static Runnable get$Lambda(PlayerHelperController playerHelperController, long time, boolean flag) {
        return new PlayerHelperController$$Lambda$56(playerHelperController, time, flag);
    }

    public static Runnable lambdaFactory$(PlayerHelperController playerHelperController, long time, boolean flag) {
        return new PlayerHelperController$$Lambda$56(playerHelperController, time, flag);
    }

    @Override
    public void run() {
        // Running it twice repeats the call with identical values.
        this.arg$1._lambda$setControllsVisibility$203(this.arg$2, this.arg$3);
    }
}
