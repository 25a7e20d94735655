/*
 * Holds a stream and its container as public fields, set directly by callers.
 */
package com.fentevio.appMain.core;

import rx.Observable;

public class RXObservableSetuper<T extends IBaseStreamContainer> {
    public Observable<T> observable;
    public IBaseStreamContainer streamContainer;

    public RXObservableSetuper() {
    }
}
