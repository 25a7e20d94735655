// Stand-in for the Facebook SDK 3 (com.facebook.Session): a plain stand-in of the Facebook
// sign-in service. The served SDK reaches only https hosts under its own domain, so the members
// the app calls are stood in here: openForPublish asks the Facebook sign-in stand-in of the
// backend replacement (stubs/backend/SignInServices.java) on this machine for an access token,
// with no login dialog, and tells the session's callbacks on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    /** The Facebook sign-in stand-in of the backend replacement. */
    static final String SERVICE = "http://127.0.0.1:18081/facebook/";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }

    public static class OpenRequest {
        private StatusCallback callback;
        private List<String> permissions = new ArrayList<>();

        public OpenRequest(Activity activity) {
        }

        /** The stand-in has no single sign-on to suppress: every behaviour asks the service. */
        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    /** Null until the session opens. */
    public String getAccessToken() {
        return accessToken;
    }

    public void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** The stand-in's login starts no activity, so no result is ever its own. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** OPENING at once; OPENED with the service's token, or CLOSED_LOGIN_FAILED, later. */
    public void openForPublish(OpenRequest request) {
        if (request.callback != null)
            addCallback(request.callback);
        setState(SessionState.OPENING, null);
        String url = SERVICE + "oauth?scope=" + URLEncoder.encode(String.join(",", request.permissions));
        new Thread(() -> {
            try {
                String token = new JSONObject(get(url)).getString("access_token");
                onMainThread(() -> {
                    accessToken = token;
                    setState(SessionState.OPENED, null);
                });
            } catch (Exception e) {
                onMainThread(() -> setState(SessionState.CLOSED_LOGIN_FAILED, e));
            }
        }).start();
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : callbacks)
            callback.call(this, newState, exception);
    }

    static void onMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The body of a GET; an answer other than 200 throws with its body as the message. */
    static String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = c.getResponseCode();
            InputStream in = code == 200 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            String body = out.toString("UTF-8");
            if (code != 200)
                throw new IOException(body);
            return body;
        } finally {
            c.disconnect();
        }
    }
}
