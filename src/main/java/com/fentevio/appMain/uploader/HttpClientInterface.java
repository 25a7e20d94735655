/*
 * Contract UploaderManager takes in its constructor and hands back from getHttpClient, so any
 * implementation with these two posts can be passed in.
 */
package com.fentevio.appMain.uploader;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.InputStream;
import java.util.Map;

public interface HttpClientInterface {
    void setLoggingEnabled(boolean loggingEnabled);
    void post(String url, Map<String, String> params, ResponseHandlerInterface handler);
    void post(String url, Map<String, String> params, InputStream chunk, String binKey, String fileName, String binType, ResponseHandlerInterface responseHandlerInterface);
}
