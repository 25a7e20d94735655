/*
 * Hands each incoming UserData, one at a time, to RXFactory._lambda$linkDataFromVideoIds$691 along
 * with the LinkDataContainer captured at construction; it returns nothing, so any effect happens
 * inside that call.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;
import com.fentevio.appMain.model.dbModel.UserData;

import rx.functions.Action1;

/**
 * hands each UserData over together with the container
 */
final class LinkDataUserDataConsumer implements Action1 {
    private final LinkDataContainer container;
    private LinkDataUserDataConsumer(LinkDataContainer container) {
        this.container = container;
    }
    /**
     * Creates a new instance on each call because the captured container is per-instance state.
     */
    public static Action1 lambdaFactory$(LinkDataContainer container) {
        return new LinkDataUserDataConsumer(container);
    }
    @Override public void call(Object userData) {
        RXFactory._lambda$linkDataFromVideoIds$691(container, (UserData) userData);
    }
}
