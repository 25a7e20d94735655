/*
 * ServerApiBase for tests: it holds a given login controller, makes cookie invalidation, auth
 * dropping and pings no-ops, and logs sent commands and returned results. putCallback numbers and
 * queues the callbacks.
 */
package com.fentevio.appMain.testEnities;

import android.util.Log;

import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.events.EventsHandler;
import com.fentevio.appMain.login.LoginControllerBase;
import com.fentevio.appMain.server.ApiCallback;
import com.fentevio.appMain.server.ServerApiBase;
import com.fentevio.appMain.server.WebSocketClientInterface;
import com.fentevio.appMain.server.utils.WebSocketClient;
import com.fentevio.kernel.MLog;

public class TestServerApi extends ServerApiBase {

    LoginControllerBase loginController;

    WaitForCompletion waitForCompletion = new WaitForCompletion();

    String tag = this.getClass().getName();

    public TestServerApi(LoginControllerBase loginController) {
        super();
        setTestLoginController(loginController);
        // This constructor sets no events handler; initWebSocket then creates a WebSocketClient
        // for AppConst.API_URL.
        setEventsHandler(null);
        initWebSocket();
    }

    void setTestLoginController(LoginControllerBase loginController) {
        this.loginController = loginController;
    }

    public void initWebSocket() {
        webSocketClient = new WebSocketClient(AppConst.API_URL, this);
    }

    @Override
    protected void setCookieInvalid() {
    }

    @Override
    protected int putCallback(ApiCallback c) {
        // Incrementing before storing gives each callback a new key, e.g. index 4 becomes 5 and
        // the callback is stored and returned under 5.
        this.callbackIndex++;
        callbacksQ.put(callbackIndex, c);
        return callbackIndex;
    }

    @Override
    public void logMethodComeBack(int clientId, ApiCallback c, String res) {
        Log.w(this.toString(), ": " + res);
    }

    public TestServerApi(LoginControllerBase loginController, EventsHandler eventsHandler) {
        super();
        setTestLoginController(loginController);
        // No WebSocketClient is created by this constructor.
        setEventsHandler(eventsHandler);
    }

    public TestServerApi(WebSocketClientInterface wsi, EventHandlerInterface eventHandlerInterface) {
        // Both the socket client and event handler go to ServerApiBase; no login controller is
        // set.
        super(wsi, eventHandlerInterface);
    }

    @Override
    public void dropAuth() {

    }

    @Override
    public void onPing() {

    }

    @Override
    protected void logCommand(String str) {
        MLog.w(this + " API: ", "send: " + str);
    }
}
