/*
 * Maps a collected ArrayList to the result of RXFactory._lambda$linkDataFromVideoIds$695 with the
 * LinkDataContainer fixed at creation.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * maps the collected UserData list together with the container
 */
final class LinkDataListMapper implements Func1 {

    /**
     * This reference never changes, so every list this mapper receives is paired with the same
     * container.
     */
    private final LinkDataContainer container;
    private LinkDataListMapper(LinkDataContainer container) {
        this.container = container;
    }

    public static Func1 lambdaFactory$(LinkDataContainer container) {
        return new LinkDataListMapper(container);
    }

    @Override public Object call(Object userDataList) {
        // The cast requires an ArrayList specifically; any other List implementation throws
        // ClassCastException.
        return RXFactory._lambda$linkDataFromVideoIds$695(container, (ArrayList) userDataList);
    }
}
