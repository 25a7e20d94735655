/*
 * Maps a collected ArrayList to the result of RXFactory._lambda$linkDataFromVideoIds$689, paired
 * with the LinkDataContainer given to lambdaFactory$.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * maps the collected list together with the {@link LinkDataContainer}
 */
final class LinkDataFromVideoIdsMapper implements Func1 {
    private final LinkDataContainer container;
    /**
     * The parameter is named params, but it is stored as the container that is passed on every
     * call.
     */
    private LinkDataFromVideoIdsMapper(LinkDataContainer params) {
        this.container = params;
    }
    public static Func1 lambdaFactory$(LinkDataContainer container) {
        return new LinkDataFromVideoIdsMapper(container);
    }
    @Override public Object call(final Object mapperContainerList) {
        // The final modifier only stops the parameter from being reassigned inside this method.
        return RXFactory._lambda$linkDataFromVideoIds$689(container, (ArrayList) mapperContainerList);
    }
}
