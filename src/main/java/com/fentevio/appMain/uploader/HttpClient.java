/*
 * Sends uploader form posts through one shared AsyncHttpClient, copying each string map into
 * RequestParams; the second post also attaches one binary part read from a stream. Both calls
 * return at once, and the outcome reaches the caller only through the handler passed in.
 */
package com.fentevio.appMain.uploader;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.InputStream;
import java.util.Map;

public class HttpClient implements HttpClientInterface {

    /**
     * Created once in the constructor and reused by every post made through this object.
     */
    AsyncHttpClient asyncHttpClient;

    public HttpClient() {
        asyncHttpClient = new AsyncHttpClient();
    }

    @Override
    public void setLoggingEnabled(boolean loggingEnabled) {
    }

    @Override
    public void post(String url, Map<String, String> params, ResponseHandlerInterface responseHandlerInterface) {
        // Each map entry becomes one form field, so an empty map sends a post with no fields.
        RequestParams requestParams = new RequestParams();
        for (String key : params.keySet()) {
            requestParams.put(key, params.get(key));
        }
        asyncHttpClient.post(url, requestParams, responseHandlerInterface);
    }

    @Override
    public void post(String url, Map<String, String> params, InputStream chunk, String binKey, String fileName, String binType, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams requestParams = new RequestParams();
        // The stream part is added under binKey before the string fields, with fileName and
        // binType describing it.
        requestParams.put(binKey, chunk, fileName, binType);
        for (String key : params.keySet()) {
            requestParams.put(key, params.get(key));
        }
        asyncHttpClient.post(url, requestParams, responseHandlerInterface);
    }
}
