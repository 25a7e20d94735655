/*
 * Sends JSON requests over a websocket and routes incoming messages either to the callback of the
 * matching request or to an event handler. send registers a callback under a new request id via
 * putCallback, builds a {method, reqid, data} message and returns an Observable that writes it on
 * subscription, resends after non-timeout errors and removes the callback on termination.
 * onMessage treats a message with a status object as a response and looks up its callback by
 * reqid; otherwise it forwards the message as an event. A 401 for a connected non-guest user, or a
 * user:new_session with a different session id, resets cookies, drops auth and restarts
 * auto-login. callbacksQ and callbackIndex are shared state touched only inside synchronized
 * methods.
 */
package com.fentevio.appMain.server;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.server.ApiCallback.ApiData;
import com.fentevio.appMain.server.utils.WebSocketClient;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.videoRecord.kernel.CallActivity;
import com.fentevio.kernel.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class ServerApiBase implements IServerApi, WebSocketClient.Listener
{
    /**
     * Millisecond budget for the whole send chain, retries included, before it yields
     * REQUEST_DIE_BY_TIMEOUT.
     */
    protected static final int RESPONSE_WAIT_TIME_FOR_NO_CONNECT = 10000;
    /**
     * Delay in milliseconds before a request is resent after a non-timeout error.
     */
    protected static final int REPEAT_INTERVAL = 3000;

    protected WebSocketClientInterface webSocketClient;
    /**
     * Last issued request id, incremented before use, so the first id is 1 and reqid 0 never names
     * a pending callback.
     */
    protected int callbackIndex;

    /**
     * Pending callbacks by request id: added in putCallback, read in getCallback, removed in
     * cleanUpCallback.
     */
    @SuppressLint("UseSparseArrays")
    protected final Map<Integer, ApiCallback> callbacksQ = new HashMap<>();

    protected String SESSION_ID = "session_id";


    public static final String SERVER_API = "server_api";
    public static final String STATUS = "status";
    public static final String REQ_ID = "reqid";
    public static final String METHOD = "method";
    public static final String DATA = "data";
    public static final String CODE = "code";
    public static final String USER_NEW_SESSION = "user:new_session";
    /**
     * Receives server events and the "*offline*" command from dropAuth; may be null, and each use
     * checks for that.
     */
    public EventHandlerInterface eventHandlerInterface;

    /**
     * Leaves webSocketClient null, so isWebsocketConnected returns false until setWebSocketClient
     * is called.
     */
    protected ServerApiBase()
    {
        Log.i(getClass().getSimpleName(), "ServerApiBaseCreate: " + this + ", websocketClient: " + webSocketClient);
    }

    public ServerApiBase(WebSocketClientInterface sock, EventHandlerInterface eventsHandlerCallback)
    {
        webSocketClient = sock;
        this.eventHandlerInterface = eventsHandlerCallback;
        Log.i(getClass().getSimpleName(), "ServerApiBaseCreateWithSocket: " + this + ", websocketClient: " + webSocketClient);
    }

    /**
     * Later sends use the new socket; callbacks of earlier requests stay in callbacksQ until their
     * own chains end.
     */
    public void setWebSocketClient(WebSocketClientInterface sock)
    {
        Log.i(getClass().getSimpleName(), "setting WebSocketClient: " + sock + ", current: " + webSocketClient + ", forServerApi: " + this );
        webSocketClient = sock;
    }

    public boolean isWebsocketConnected()
    {
        if ( null == webSocketClient )
            return false;

        return webSocketClient.isConnected();
    }

    public EventHandlerInterface getEventHandler()
    {
        return eventHandlerInterface;
    }

    /**
     * A message without status is an event, as in {"method":"x","data":{}}; one with status and a
     * nonzero reqid answers a request, as in {"reqid":5,"status":{"code":200}}, which goes to
     * callback 5.
     */
    @Override
    public void onMessage(String json)
    {
        ServerObject jobj = ServerObject.FromJSONString(json);

        int callbackIdx = jobj.optInt(REQ_ID);
        ServerObject status = jobj.optServerObject(STATUS);
        if (status == null) // it was an event, not a request response
        {
            String name = jobj.optString(METHOD);
            ServerObject args = jobj.optServerObjectOrEmpty(DATA);
            if (!name.isEmpty() )
            {
                // special case
                if (name.equals(USER_NEW_SESSION))
                    processNewSession(jobj);

                // A user:new_session event is checked for a session change and then still
                // forwarded to the handler.
                processApiCommand(name, args);
            }
            else
            {
                Logger.i(SERVER_API, "we got event, but can't parse it's name", true);
            }
        }
        else
            if ( callbackIdx != 0 )
            {
                ApiCallback cb = getCallback(callbackIdx);
                // Null once the request's chain has ended and cleaned up, for example after a
                // timeout, so late answers are dropped.
                if ( cb != null )
                {
                    logMethodComeBack( callbackIdx , cb, json );

                    // -1 marks a missing status code; fillApiData then falls back to the top-level
                    // "code" of the message.
                    int code = status.optInt(CODE, -1);

                    // partial content is treated as success
                    if ( code == 206 )
                        code = 200;
                    Log.i("mylog", "onMessage: " + jobj);
                    // The whole message is handed on; fillApiData later narrows it to its "data"
                    // member.
                    cb.post( new ApiData().setResultCode(code).setMsg( status.optString("msg", "")).setData( jobj ));

                    // an unauthorized answer for a logged-in (non-guest) user invalidates the session
                    if ( !CutVersion.getIsGuest() && code == 401 )
                    {
                        Logger.i(ServerApiBase.class.getSimpleName(), "is connected to api >> " + MainApplication.loginController().isConnectedToApi(),true);
                        // dropAuth marks the controller disconnected, so further 401s arriving
                        // afterwards do not reset cookies again.
                        if ( MainApplication.loginController().isConnectedToApi())
                        {
                            Logger.i(ServerApiBase.class.getSimpleName(), "Cookie reset by 401 UNAUTHORIZED answer, when we were connected isConnectedToApi() true",true);
                            setCookieInvalid();
                        }
                    }

                }
            }
    }

    /**
     * Resets the login only when the server reports a nonempty session id that differs from the
     * stored cookie while the controller counts as connected.
     */
    private void processNewSession(ServerObject jobj)
    {
        String session = jobj.optString(SESSION_ID);
        if ( !StringUtils.isEmpty( session ) && webSocketClient != null )
        {
            String sesssionCookiesnow = webSocketClient.getCookieFromBothLoginControllers();
            if ( !session.equals( sesssionCookiesnow ))
            {
                if (MainApplication.loginController().isConnectedToApi())
                {
                    Logger.i(ServerApiBase.class.getSimpleName(), "new Session __>> " + session + " << __ will reset cookie, last cookie >> " + sesssionCookiesnow, true);
                    setCookieInvalid();
                }
            }
        }
    }

    /**
     * Order matters: cookies are cleared, then dropAuth marks the controller disconnected, which
     * lets startAutoLoginOnBothLoginControllers pass its connected check and start auto-login.
     */
    protected void setCookieInvalid()
    {
        MainApplication.loginController().resetCookies();
        dropAuth();
        startAutoLoginOnBothLoginControllers();
    }

    @Override
    public void dropAuth()
    {
        if ( eventHandlerInterface != null)
            eventHandlerInterface.ProcessApiCommand("*offline*", null);
        MainApplication.loginController().setConnectedToApi( false) ;
        if ( CallActivity.mContext != null ) CallActivity.mContext.onOffline(true);
    }

    @Override
    public void onPing()
    {
        startAutoLoginOnBothLoginControllers();
    }


    protected void startAutoLoginOnBothLoginControllers()
    {
        if ( !MainApplication.loginController().isConnectedToApi() )
        {
            MainApplication.loginController().startAutoLogin();
        }
    }


    @Override
    public Observable<ApiData> send(final String cmd, final ServerObject args, final ApiCallback eventCallback)
    {
        // Registered first so the reqid in the message is the key onMessage looks up.
        final int callbackId = putCallback(eventCallback);

        ServerObject m = new ServerObject();
        m.put("method", cmd);
        m.put("reqid", callbackId );
        m.put("data", args);

        if ( args != null )
            args.put("app_name" , "reelcam" );

        // Serialized once, so each retry resends the same text with the same reqid.
        final String log = m.toJSONString();

        if ( null == webSocketClient )
        {
            Logger.i( SERVER_API,"webSocketClient does not exist, maybe app wrongly auto recreated",true );
        }

         // Each retry resubscribes here, which sets the fire callback again and writes the message
         // again.
         return Observable.create(new Observable.OnSubscribe<ApiData>()
                 {
                     @Override
                     public void call(final Subscriber<? super ApiData> subscriber)
                     {
                         // The first response posted for this callback becomes the only item and
                         // ends the stream.
                         eventCallback.setOnFireCallback(data ->
                         {
                             subscriber.onNext(data);
                             subscriber.onCompleted();
                         });
                         webSocketClient.send(log);
                         logCommand(log);
                     }
                 }
         ).retryWhen(error -> error.flatMap(t ->
                 {
                     // The timeout sits after retryWhen, so 10000 ms cover all attempts together:
                     // with failures at once, sends happen near 0, 3000, 6000 and 9000 ms before
                     // the timeout at 10000 ms.
                     if (t instanceof TimeoutException == false)
                     {
                         Log.i("ServerApiBase", "SOCKET DISCONNECTED, TRYING TO SEND AGAIN: " + t);
                         System.out.println("SOCKET DISCONNECTED, TRYING TO SEND AGAIN: " + t);
                         return Observable.timer(REPEAT_INTERVAL, TimeUnit.MILLISECONDS);
                     }
                     else // timeout exception
                     {
                         return Observable.error(t);
                     }
                } ))
                 .timeout(RESPONSE_WAIT_TIME_FOR_NO_CONNECT, TimeUnit.MILLISECONDS)
                 .map(apiData -> fillApiData(apiData))
                 .doOnTerminate(() -> cleanUpCallback(callbackId, eventCallback))
                 .onErrorResumeNext(t ->
                         {
                             // A timeout becomes a normal item with result code -2 instead of an
                             // error; map sits upstream, so fillApiData never sees this item.
                             if (t instanceof TimeoutException)
                                 return Observable.just(new ApiData().setResultCode(ServerConst.REQUEST_DIE_BY_TIMEOUT));
                             else
                                 return Observable.error(t);
                         }
                         )
                  .observeOn(AndroidSchedulers.mainThread())
        ;
    }

    /**
     * For example, code -1 with message {"code":0,"data":{"x":1}} gives code -1 (0 counts as
     * missing), msg "" and data {"x":1}.
     */
    protected ApiData fillApiData(ApiData data)
    {
        int resultCode = data.getResultCode();
        ServerObject serverData = data.getData();
        String msg = data.getMsg();

        // The top-level code is used only when the status object had none.
        if (resultCode == -1)
        {
            if (serverData != null)
            {
                resultCode = serverData.optInt("code", -1);
                if (resultCode == 0)
                {
                    resultCode = -1;
                }
            }
        }
        if (null == msg)
            msg = "";

        if (null != serverData)
            serverData = serverData.optServerObject("data");

        return data.setResultCode(resultCode).setMsg(msg).setData(serverData);
    }

    /**
     * Clearing the fire callback keeps later posts on this callback from reaching the finished
     * subscriber; the id is then freed.
     */
    protected synchronized void cleanUpCallback(int callbackId, ApiCallback eventCallback)
    {
        eventCallback.setOnFireCallback(null);
        if (callbacksQ.containsKey(callbackId))
            callbacksQ.remove(callbackId);
    }

    /**
     * logs the outgoing command with password fields masked
     */
    protected void logCommand(String log)
    {
        // Each "pass" key and its value (a string value up to its closing quote, any other value
        // up to the first following ',' or '}' or the end of the string) is swapped for a fixed
        // pair without "pass", so the loop ends. For example
        // {"a":1,"pass":"x"} keeps {"a":1, and then the fixed pair and }.
        while (log.contains("\"pass\""))
        {
            int passPos = log.indexOf("\"pass\"");
            String jsonSubstring1 = log.substring(0, passPos);
            int closeParenthesPos = log.indexOf('}', passPos);
            int commaPos = log.indexOf(',', passPos);
            int endPos = commaPos < 0 ? closeParenthesPos
                    : (closeParenthesPos < 0 ? commaPos : Math.min(closeParenthesPos, commaPos));
            if (endPos < 0)
                endPos = log.length();
            // A string value's closing quote overrides the ',' or '}' search, so "pass":"a,b" is
            // masked whole rather than cut at the comma.
            int quotedEnd = findStringValueEnd(log, passPos);
            if (quotedEnd >= 0)
                endPos = quotedEnd;
            String jsonSubstring2 = log.substring(endPos, log.length());
            log = jsonSubstring1 + "\"spap\":\"fae851\"" + jsonSubstring2;
        }
        MLog.w("API", "send: " + log);
    }

    /**
     * Returns the index just past a string value following the key at keyPos, or -1 if the value
     * is not a string.
     */
    private static int findStringValueEnd(String log, int keyPos)
    {
        // indexOf gives -1 when no ':' follows, so i becomes 0 and the value counts as non-string.
        int i = log.indexOf(':', keyPos) + 1;
        if (i <= 0)
            return -1;
        while (i < log.length() && Character.isWhitespace(log.charAt(i)))
            i++;
        if (i >= log.length() || log.charAt(i) != '"')
            return -1;
        for (i++; i < log.length(); i++)
        {
            char ch = log.charAt(i);
            // A backslash skips the next character, so an escaped \" does not end the value.
            if (ch == '\\')
                i++;
            else if (ch == '"')
                return i + 1;
        }
        // An unterminated string is masked up to the end of the text.
        return log.length();
    }


    /**
     * process the command obtained
     */
    private void processApiCommand(String n, ServerObject jo)
    {
        Logger.w( "API", "command: " + getClass().getSimpleName() + "_ " + n + "/" + (  jo == null ?"" : jo ) );

        // Events are only logged when no handler is set.
        if (eventHandlerInterface != null) eventHandlerInterface.ProcessApiCommand(n, jo);
    }

    /**
     * protected method that relates to how we add new callback to the queue
     */
    protected synchronized int putCallback(ApiCallback c)
    {
        // Ids only grow within one instance, so a late answer cannot reach a newer request's
        // callback.
        callbackIndex++;
        callbacksQ.put(callbackIndex, c);
        return callbackIndex;
    }

    /**
     * and as well the way back to get the callbacks
     */
    synchronized ApiCallback getCallback(int idx)
    {
        // Unknown or already removed ids give null, which onMessage skips.
        if (!callbacksQ.containsKey(idx)) return null;

        return callbacksQ.get(idx);
    }

    @Override
    public void setEventsHandler(EventHandlerInterface eventsHandlerCallback)
    {
        this.eventHandlerInterface = eventsHandlerCallback;
    }

    /**
     * Called with an event's method name and its data object, or with "*offline*" and null from
     * dropAuth.
     */
    public static interface EventHandlerInterface
    {
        public abstract void ProcessApiCommand(String name, ServerObject jo);
    }
}
