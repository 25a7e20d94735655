/*
 * Loads pages from an observable stream of PaginationStreamContainer results and hands each one to
 * a callback, tied to an activity's lifetime. Each call to loadPageInLifeCycle signals the start,
 * then subscribes and moves the item offset forward by the size of each delivered page before
 * passing it on. It also registers for the activity's DESTROY event, which unsubscribes and drops
 * the callback.
 */
package com.fentevio.appMain.core;

import android.util.Log;

import com.fentevio.appMain.baseActivities.NaviActivityBase;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.trello.navi.Event;
import com.trello.navi.rx.RxNavi;

import rx.Observable;
import rx.Subscription;

public class RXPaginationLoader<ResultType extends IBaseStreamContainer> {

    /**
     * Running offset equal to the sum of dataList sizes of all pages delivered so far; pages of 20
     * and 15 items leave it at 35.
     */
    int itemToStartLoading = 0;
    private PaginationStreamContainer streamContainer;
    RXLoaderCallback<ResultType> loaderCallback;

    public RXPaginationLoader(RXLoaderCallback<ResultType> callback) {
        loaderCallback = callback;

    }


    public void loadPageInLifeCycle(NaviActivityBase activityBase, Observable<PaginationStreamContainer> streamContainer,boolean forceUpdate) {

        Log.i(getClass().getName(), "loader:pageLoding from: " + itemToStartLoading);
        loaderCallback.onStartLoader();

        Subscription subscription =
                streamContainer
                        .filter(result -> {
                            Log.i(getClass().getName(),"loadPageInLifeCycle: 2");
                            // The filter returns true whatever the size, so no result is dropped;
                            // it only checks that the page is not empty.
                            new AssertAssertTrue(result.dataList.size() != 0);
                            return true;
                        }).subscribe(result -> {
                            Log.i(getClass().getName(),"loadPageInLifeCycle: 3");

                            itemToStartLoading += result.dataList.size();
                            ((RXLoaderCallback) loaderCallback).onCompleteLoader(result);
                        }, error -> {
                            // The callback is nulled on DESTROY, so an error that arrives after
                            // that is not reported.
                            if (loaderCallback != null) {
                                loaderCallback.onErrorLoader(error);
                            }
                        });
        // Each call adds its own DESTROY observer, and that observer only cancels the subscription
        // made by the same call.
        RxNavi.observe(activityBase, Event.DESTROY).subscribe(res -> {
            subscription.unsubscribe();
            this.loaderCallback = null;
        });

    }



}
