/*
 * OnBitmapLoadCallback that joins a WeakReference captured at creation with the WeakReference
 * delivered to onLoad and passes both to _lambda$onSurfaceChange$199 on the captured controller.
 */
package com.fentevio.appMain.player;

import java.lang.ref.WeakReference;

final class PlayerHelperController$$Lambda$55 implements PlayerHelperController.OnBitmapLoadCallback {
    private final PlayerHelperController arg$1;
    /**
     * This reference is fixed when the factory runs and is distinct from the reference that onLoad
     * later supplies.
     */
    private final WeakReference arg$2;

    private PlayerHelperController$$Lambda$55(PlayerHelperController playerHelperController, WeakReference weakReference) {
        this.arg$1 = playerHelperController;
        this.arg$2 = weakReference;
    }

    private static PlayerHelperController.OnBitmapLoadCallback get$Lambda(PlayerHelperController playerHelperController, WeakReference weakReference) {
        return new PlayerHelperController$$Lambda$55(playerHelperController, weakReference);
    }

    public static PlayerHelperController.OnBitmapLoadCallback lambdaFactory$(PlayerHelperController playerHelperController, WeakReference weakReference) {
        return new PlayerHelperController$$Lambda$55(playerHelperController, weakReference);
    }

    @Override
    public void onLoad(WeakReference weakReference) {
        // The order matters: the stored reference goes first and the loaded one second, and
        // neither is dereferenced here.
        this.arg$1._lambda$onSurfaceChange$199(this.arg$2, weakReference);
    }
}
