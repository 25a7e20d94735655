/*
 * Appends each LinkDataContainer.MapperContainer to the ArrayList accumulator passed as the first
 * argument, changing that list in place; the single shared instance holds no state.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;

import java.util.ArrayList;

import rx.functions.Action2;

/**
 * puts MapperContainers into mapperContainer list
 */
final class MapperContainerListCollector implements Action2 {
    private static final MapperContainerListCollector instance = new MapperContainerListCollector();
    private MapperContainerListCollector() { }
    public static Action2 lambdaFactory$() { return MapperContainerListCollector.instance; }
    /**
     * Elements land in call order and duplicates are kept, because ArrayList.add never rejects an
     * element.
     */
    @Override public void call(Object mapperContainerList, Object mapperContainer) {
        ((ArrayList) mapperContainerList).add((LinkDataContainer.MapperContainer) mapperContainer);
    }
}
