/*
 * A concrete transport. The one-argument constructor builds a WebSocketClient to AppConst.API_URL
 * with this object as its listener, while the two-argument one takes an injected client through
 * the base class. It logs each reply together with its round-trip time, and a static instance slot
 * can be replaced with a mock.
 */
package com.fentevio.appMain.server;

import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.server.utils.WebSocketClient;
import com.fentevio.kernel.MLog;

public class ServerApi extends ServerApiBase {

    public ServerApi(ServerApiBase.EventHandlerInterface eventsHandler) {
        // Sets the base fields directly instead of using the two-argument base constructor.
        webSocketClient = new WebSocketClient(AppConst.API_URL, this);
        eventHandlerInterface = eventsHandler;
    }

    public ServerApi(WebSocketClientInterface dummyClient,
                     EventHandlerInterface eventsHandler) {
        super(dummyClient, eventsHandler);
    }

    /* INSTANCE */
    protected static ServerApiBase instance = null;

    /**
     * Логирует ответ с сервера
     *
     * @param reqId    Id запроса
     * @param callback {@link ApiCallback}
     * @param msg      Сообщение с сервера
     */
    @Override
    public void logMethodComeBack(int reqId, ApiCallback callback, String msg) {
        String logCat = "server_api";
        // For example, a startTime of 1500 and a current time of 1620 log 120ms.
        long compare = System.currentTimeMillis() - callback.startTime;
        MLog.w(logCat, "Answer (reqid:" + reqId + "," + compare + "ms): " + msg);
    }

    /**
     * Replaces the shared static instance, for example with one built on a dummy client through
     * the second constructor.
     */
    public static void injectMockServerApi(ServerApiBase serverApi) {
        instance = serverApi;
    }

}
