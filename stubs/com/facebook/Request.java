// Stand-in for the Facebook SDK 3 (com.facebook.Request): the "me" request the app makes, asked
// of the Facebook sign-in stand-in of the backend replacement (stubs/backend/SignInServices.java)
// with the session's token; the callback runs on the main thread.
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.net.URLEncoder;

public class Request {

    public interface GraphUserCallback {
        /** user is null when the request failed. */
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests)
            new Thread(request::execute).start();
    }

    private void execute() {
        GraphUser user = null;
        try {
            String token = session.getAccessToken();
            String name = new JSONObject(Session.get(Session.SERVICE + "me?access_token="
                    + URLEncoder.encode(token == null ? "" : token))).getString("name");
            user = () -> name;
        } catch (Exception e) {
            // user stays null: the request failed
        }
        GraphUser result = user;
        Session.onMainThread(() -> callback.onCompleted(result, new Response()));
    }
}
