/*
 * Contract for turning a stream of server item lists into a stream of HistoryWrapper lists.
 */
package com.fentevio.appMain.history;

import com.fentevio.appMain.server.ServerObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface ProcessHistory {
    Observable<List<HistoryWrapper>> getHistoryWrappersObservable(Observable<ArrayList<ServerObject>> arrayListObservable);
}
