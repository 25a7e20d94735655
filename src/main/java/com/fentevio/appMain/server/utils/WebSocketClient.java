/*
 * Keeps a WebSocket connection to the server alive and forwards its text messages to a Listener. A
 * check runnable posted on the main-loop handler fires every 5 s in the foreground or 10 s in the
 * background. Each run sends a ping, counts pings without a pong, and reconnects after too many
 * misses or when the socket is down. connect opens the socket through AsyncHttpClient with the
 * session cookie, and its callbacks update the shared volatile state webSocket, connected and
 * lostPing. disconnect clears and closes the socket before running a follow-up such as connect.
 */
package com.fentevio.appMain.server.utils;

import android.os.Handler;
import android.util.Log;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.server.WebSocketClientInterface;
import com.fentevio.kernel.MLog;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;

public class WebSocketClient implements WebSocketClientInterface {
    /**
     * TAG is static, so the two-argument constructor rewrites it for every instance and for the
     * static log method.
     */
    protected static String TAG = "WebSocketClient";
    /**
     * Number of checks since the last pong. Only a pong or the reconnect branch resets it, and it
     * also keeps growing while disconnected.
     */
    protected volatile int lostPing = 0;
    private static final int PING_TIME = 5 * 1000;
    private static final long PING_TIME_BACKGROUND = 10 * 1000;

    public static final String SESSIONID = "sessionid=";
    public static final String COOKIE = "Cookie";
    protected volatile boolean connected;
    protected final String mURL;
    protected volatile WebSocket webSocket;
    protected Listener serverApi;
    /**
     * Counts check runs that did not end in a reconnect. Even values trigger Listener.onPing, so
     * onPing runs every second check, about every 10 s in the foreground.
     */
    protected long counter;

    public static final String SENDED_PING = "sended_ping";
    public static final String GOT_PONG = "Got pong! ";
    public static final String ANDROID_PING = "android_ping";
    public static final int PING_TO_LOSE_CONNECTION = 4;

    /**
     * Static, so it is shared across instances. The check switches it on after three or four
     * missed pongs, and log reads it.
     */
    public static boolean extendedLoggingMode = false;

    /**
     * This constructor neither schedules the check nor connects, and it leaves serverApi null.
     */
    public WebSocketClient(String url) {
        Log.i(getClass().getSimpleName(), "WebSocketClient created: "+this);
        mURL = url;
    }

    /**
     * Schedules the first check before connecting, so a failed first connect is retried by the
     * check.
     */
    public WebSocketClient(String url, Listener serverApi) {
        Log.i(getClass().getSimpleName(), "WebSocketClient created: "+this + " forServerApi:" + serverApi);
        TAG = "WebSocketClient***" + serverApi.toString();
        this.serverApi = serverApi;
        mURL = url;
        subscribePing();
        connect();
    }

    /**
     * Only a drop calls dropAuth, and it does so on a new thread so the caller is not blocked. The
     * error path in connect writes connected directly and does not call this method.
     */
    public void setConnected(boolean b){
        connected = b;
        if (!b){
            new Thread(serverApi::dropAuth).start();
        }
    }

    public long getWaitForWebsocketTime(){
        return MainApplication.isInBackground() ? PING_TIME_BACKGROUND : PING_TIME;
    }

    public final Runnable websocketConnectCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any other pending copy of this runnable, so at most one check is queued once
            // it reschedules.
            clearAllCallbacks();

            lostPing++;
            if (isConnected()) {
                // Worked example in the foreground with no pongs: runs at 5, 10, 15, 20 and 25 s
                // bring lostPing to 1 through 5, and the run at 25 s reconnects.
                if (lostPing > PING_TO_LOSE_CONNECTION) {
                    // Too many pings without a pong: give up and reconnect
                    lostPing = 0;
                    MLog.w(TAG, "ping pong detector said to disconnect");
                    // disconnect calls the lambda only after clearing and closing the old socket,
                    // so the new connect never sees it.
                    disconnect(() -> WebSocketClient.this.connect());
                    // Rescheduling before the return keeps the check alive; this path skips the
                    // onPing counter.
                    subscribePing();
                    return;
                } else if(lostPing > 2) {
                    extendedLoggingMode = true;
                    MLog.w(TAG, "poor connection, switched to debug mode");
                } else {
                    if (extendedLoggingMode) {
                        MLog.w(TAG, "turn off debug mode");
                    }
                    extendedLoggingMode = false;
                }
                sendPing(ANDROID_PING);
            }
            // Starts a connect whenever the flag reads disconnected, which is the only retry after
            // a failed connect.
            if (!isConnected()) {
                connect();
            }
            subscribePing();

            counter ++;
            if (counter %2 == 0){
                new Thread(serverApi::onPing).start();
            }
        }
    };

    @Override
    public void subscribePing() {
        getMainHandler().postDelayed(websocketConnectCheckRunnable, getWaitForWebsocketTime());
    }

    protected Handler getMainHandler() {
        return Pref.mainLoopHandler;
    }

    protected void clearAllCallbacks() {
        Handler mainHandler = getMainHandler();
        mainHandler.removeCallbacks(websocketConnectCheckRunnable);
    }

    @Override
    public void sendPing(String message) {
        if(webSocket != null) {
            log(SENDED_PING);
            try {
                webSocket.ping(message);
            } catch (Exception e) {
                MLog.i(TAG, "send ping fail " + e.getMessage());
            }
        }
    }

    @Override
    public String getCookieFromBothLoginControllers() {
        String cookie = MainApplication.loginController().getCookie();
        return cookie;
    }

    public void connect() {
        // The HTTP client only accepts http(s) schemes for the upgrade request
        String javaUrlWorkaround = mURL.replace("ws://", "http://")
                .replace("wss://", "https://");
        AsyncHttpGet asyncHttpRequest = new AsyncHttpGet(javaUrlWorkaround);

        String cookie = getCookieFromBothLoginControllers();

        Log.i(getClass().getSimpleName(), "serverApi: "+serverApi + " ** connect: cookie set: " + !cookie.isEmpty());
        if (!cookie.isEmpty()){
            asyncHttpRequest.addHeader(COOKIE, SESSIONID + cookie);
        }

        // The lowercase call sends the value "android".
        asyncHttpRequest.addHeader("platform", "Android".toLowerCase());
        asyncHttpRequest.addHeader("app_name", "reelcam");

        // The result arrives asynchronously, and until then connected keeps its earlier value. On
        // error only the flag is cleared, and the next check retries.
        AsyncHttpClient.getDefaultInstance().websocket(asyncHttpRequest,"",(ex, webSocket) -> {
            if(ex != null) {
                Log.d(TAG, "WebSocket disconnect signal " + ex.getCause());
                connected = false;
                return;
            }
            WebSocketClient.this.webSocket = webSocket;
            connected = true;

            webSocket.setStringCallback(s -> {
                if (serverApi != null) serverApi.onMessage(s);
            });
            // Any pong resets the miss count, whatever its payload. The pong is logged through
            // log, or through Log.d when extended logging is off.
            webSocket.setPongCallback(s -> {
                String log = GOT_PONG + s;
                if (!WebSocketClient.log(log)) {
                    Log.d(TAG, log);
                }
                lostPing = 0;
            });
            webSocket.setClosedCallback(new CompletedCallback() {
                @Override
                public void onCompleted(Exception e) {
                    MLog.e(getClass().getSimpleName(), "WebSocket closed - " + (e == null?"":e.getMessage()));
                    // Only the current socket triggers a reconnect; a replaced one is ignored.
                    if (WebSocketClient.this.webSocket != webSocket) return;
                    disconnect(() -> WebSocketClient.this.connect());
                }
            });
        });
    }

    /**
     * Returns true only when extended logging is on and log is non-null, which lets callers fall
     * back to their own Log.d call.
     */
    public static boolean log(String log) {
        boolean sent = false;
        if(extendedLoggingMode && log != null) {
            MLog.w(TAG, log);
            sent = true;
        }
        return sent;
    }

    /**
     * setConnected(false), and with it dropAuth, happens only when a socket was open, but fn runs
     * in every case.
     */
    protected void disconnect(OnDisconnectCallback fn) {
        WebSocket closing = webSocket;
        if(closing != null) {
            // Cleared first: close() may run the closed callback at once, which must see a replaced socket.
            webSocket = null;
            try {
                closing.close();
            } catch(Exception ex) {
                Log.d(TAG, "Error while disconnecting", ex);
            }
            setConnected(false);
        }

        if (null != fn) fn.onDisconnect();
    }

    @Override
    public void send(String mess) {
        // Messages sent while no socket is open are dropped without notice.
        if(webSocket != null) webSocket.send(mess);
    }

    @Override
    public boolean isConnected() {
        return connected == true;
    }

    /**
     * Implemented by the owner of the connection. dropAuth is called on a drop, onPing every
     * second check, and onMessage for each text frame.
     */
    public interface Listener{
        void dropAuth();

        void onPing();

        void onMessage(String s);
    }
}
