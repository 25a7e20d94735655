/*
 * Receives a loader's start signal, its failure, or each result.
 */
package com.fentevio.appMain.core;

public interface RXLoaderCallback<T>  {
    void onStartLoader();
    void onErrorLoader(Throwable throwable);
    void onCompleteLoader(T result);
}
