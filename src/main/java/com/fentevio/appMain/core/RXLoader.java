/*
 * Runs a stream and reports to an RXLoaderCallback: start first, each emitted value to
 * onCompleteLoader, an error to onErrorLoader, with the subscription ended on the activity's
 * DESTROY event.
 */
package com.fentevio.appMain.core;

import android.util.Log;

import com.fentevio.appMain.baseActivities.NaviActivityBase;
import com.trello.navi.Event;
import com.trello.navi.rx.RxNavi;

import rx.Observable;
import rx.Subscription;

// Subscribes to the observable and unsubscribes when the activity is destroyed
public class RXLoader<T extends IBaseStreamContainer> {
    final Observable<T> observable;
    final RXLoaderCallback loaderCallback;

    public RXLoader(Observable<T> observable, RXLoaderCallback<T> loaderCallback) {
        this.loaderCallback = loaderCallback;
        this.observable = observable;
    }

    public void loadInLifeCycle(NaviActivityBase naviActivity) {
        Log.i(getClass().getName(), "loader:manualUpdate: ");
        loaderCallback.onStartLoader();

        // The empty error handler stops RxJava from throwing OnErrorNotImplementedException after
        // doOnError has reported the failure; onCompleteLoader runs once per emitted item, not on
        // completion.
        Subscription subscription = observable
                .doOnError(error -> loaderCallback.onErrorLoader(error))
                .subscribe(result -> loaderCallback.onCompleteLoader(result), error -> { });

        RxNavi.observe(naviActivity, Event.DESTROY)
                .subscribe(x -> {
                    subscription.unsubscribe();
                });
    }
}
