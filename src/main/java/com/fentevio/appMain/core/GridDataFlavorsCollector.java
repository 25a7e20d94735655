/*
 * Appends each GridDataFlavors item to the ArrayList passed as the first argument, changing that
 * list in place; one stateless shared instance serves all callers.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.videoListViews.GridDataFlavors;

import java.util.ArrayList;

import rx.functions.Action2;

/**
 * adds GridDataFlavors to the collected list
 */
final class GridDataFlavorsCollector implements Action2 {
    private static final GridDataFlavorsCollector instance = new GridDataFlavorsCollector();
    public static Action2 lambdaFactory$() { return instance; }
    private GridDataFlavorsCollector() { }
    /**
     * Both casts are checked: an accumulator that is not an ArrayList, or an item that is not
     * GridDataFlavors, throws ClassCastException before anything is added.
     */
    @Override public void call(Object gridDataList, Object gridFlavorsData) {
        ((ArrayList) gridDataList).add((GridDataFlavors) gridFlavorsData);
    }
}
