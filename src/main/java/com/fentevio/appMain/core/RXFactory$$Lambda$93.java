/*
 * Action1 that appends each emitted VideoData to the captured List, so items accumulate in
 * emission order in a list the caller keeps.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import java.util.List;

import rx.functions.Action1;

final /* synthetic */ class RXFactory$$Lambda$93 implements Action1 {
    private final List arg$1;

    private RXFactory$$Lambda$93(List list) {
        this.arg$1 = list;
    }

    private static Action1 get$Lambda(List list) {
        return new RXFactory$$Lambda$93(list);
    }

    public static Action1 lambdaFactory$(List list) {
        return new RXFactory$$Lambda$93(list);
    }

    @Override
    public void call(Object obj) {
        // Fails if the supplied list does not support add.
        this.arg$1.add((VideoData) obj);
    }
}
