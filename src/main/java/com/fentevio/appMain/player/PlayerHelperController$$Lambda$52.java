/*
 * Stateless Action1 that casts each item to UserData and passes it to the static
 * PlayerHelperController._lambda$answerAvailable$193, using a single instance built once when the
 * class loads.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.UserData;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$52 implements Action1 {
    private static final PlayerHelperController$$Lambda$52 instance;

    static {
        instance = new PlayerHelperController$$Lambda$52();
    }

    private PlayerHelperController$$Lambda$52() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        PlayerHelperController._lambda$answerAvailable$193((UserData) obj);
    }
}
