/*
 * Func1 that holds only a long and no controller, and maps each SeekBar to the result of the
 * static PlayerHelperController._lambda$updateUsedTime$211 called with that long and the bar.
 */
package com.fentevio.appMain.player;

import android.widget.SeekBar;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$65 implements Func1 {
    /**
     * The value is copied at creation, so each factory call makes a new adapter for its own value.
     */
    private final long arg$1;

    private PlayerHelperController$$Lambda$65(long time) {
        this.arg$1 = time;
    }

    private static Func1 get$Lambda(long time) {
        return new PlayerHelperController$$Lambda$65(time);
    }

    public static Func1 lambdaFactory$(long time) {
        return new PlayerHelperController$$Lambda$65(time);
    }

    @Override
    public Object call(Object obj) {
        return PlayerHelperController._lambda$updateUsedTime$211(this.arg$1, (SeekBar) obj);
    }
}
