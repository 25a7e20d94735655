/*
 * Transport contract: send returns an Observable of the reply, and logMethodComeBack logs a reply
 * against its callback.
 */
package com.fentevio.appMain.server;

import rx.Observable;

public interface IServerApi {

    Observable<ApiCallback.ApiData> send(String reqPath, ServerObject data, ApiCallback callback);

    void setEventsHandler(ServerApiBase.EventHandlerInterface eventHandlerInterface);

    void logMethodComeBack(int eventUniqId, ApiCallback apiCallback, String msg);
}
