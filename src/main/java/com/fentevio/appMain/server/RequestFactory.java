/*
 * Builds one server request and hands its reply stream to a subclass. A caller sets an optional
 * request map, transport and login flag, then calls makeServerRequest. That method creates a fresh
 * ServerObject and copies the map entries into it. It creates an ApiCallback on first use, sends
 * through the chosen transport and passes the resulting Observable to onApiDataObservable. The
 * ServerObject is rebuilt on every call, while the ApiCallback is kept across calls.
 */
package com.fentevio.appMain.server;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.fentevio.appMain.application.MainApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import rx.Observable;

@SuppressLint("UseSparseArrays")
public abstract class RequestFactory {

    protected boolean isLoginRequest;
    protected ServerObject serverRequestObj;
    protected ApiCallback apiCallback;
    public String reqPath;
    private Map<String,Object> requestMap;
    ServerApiBase serverApi;
    /**
     * Defaults to true, and is copied into the ApiCallback only when makeServerRequest creates
     * one, so a later change does not reach an existing callback.
     */
    boolean blocked = true;

    public void setIsLoginRequest() {
        this.isLoginRequest = true;
    }

    private void createEmptyData() {
        this.serverRequestObj = new ServerObject();
    }

    public RequestFactory setServerApi(ServerApiBase serverApi) {
        this.serverApi = serverApi;
        return this;
    }

    @SuppressWarnings("unchecked")
    private void parseParam(ComplexParameter<?> param) {
        if(param.value instanceof Map) {
            // A map value only carries image bytes, sent as base64 "photo"
            Map<String,Object> map = (Map<String,Object>)param.value;
            // If the image_byte entry is absent or its referent has already been collected, no
            // photo field is sent and the request goes on without it.
            WeakReference<byte[]> wref = (WeakReference<byte[]>) map.get("image_byte");
            if(null!=wref){
                byte[] bytes = wref.get();
                if(null!=bytes){
                    // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
                    String b64 = Base64.encodeToString(bytes,0);
                    serverRequestObj.put("photo",b64);
                }
            }
        } else {
            // Unlike plain map entries, a complex parameter is put even when its value is null.
            serverRequestObj.put(param.key, param.value);
        }
    }

    public RequestFactory addRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
        return this;
    }

    /**
     * For a complex parameter, the outer map key is ignored: the field name comes from the
     * parameter's own key, or is photo for a Map value. Plain null values are skipped.
     */
    protected void parseGeneral(Map<String, Object> requestMap) {

        if (requestMap != null) {

            for (String key : requestMap.keySet()) {
                Object value = requestMap.get(key);

                if (value instanceof ComplexParameter) {
                    ComplexParameter<?> param = (ComplexParameter<?>)value;
                    parseParam(param);
                } else {
                    if (value != null) {
                        serverRequestObj.put(key, value);
                    }
                }
            }
        }
    }

    public void makeServerRequest(RequestsGenerator.REQUESTS request) {

        // A new object on each call keeps fields from an earlier request out of this one.
        createEmptyData();
        reqPath = request.getRequest();

        parseGeneral(requestMap);

        // A callback already set by a subclass or by an earlier call is reused as is, so a login
        // or blocked flag set after it was created is not applied.
        if(null == apiCallback) {

            apiCallback = new ApiCallback();

            apiCallback.isLoginRequest = this.isLoginRequest;
            apiCallback.setBlocked(this.blocked);

        }

        Observable<ApiCallback.ApiData> observable;

        // Without an injected transport, the request goes through the application-wide
        // MainApplication.serverApi().
        if(serverApi == null) {
            observable = MainApplication.serverApi().send(reqPath, serverRequestObj, apiCallback);
        } else {
            observable = serverApi.send(reqPath, serverRequestObj, apiCallback);
        }

        onApiDataObservable(observable);

    }

    protected abstract void onApiDataObservable(Observable<ApiCallback.ApiData> observable);

}
