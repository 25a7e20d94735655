package com.fentevio.appMain.gcmPush;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.server.TypedRequests;

/**
 * Gets the push token for AppConst.PUSH_APP_ID and sends it to the backend with
 * user:set_push_token. Pref "sentTokenToServer" tells whether the backend has the token, and
 * "registrationComplete" is broadcast once the attempt is over, sent or not.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    private static final String DELETE_TOKEN_THREAD = "deleteTokenThread";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token;
        try {
            token = InstanceID.getInstance(this).getToken(AppConst.PUSH_APP_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        } catch (Exception e) {
            // Without a token there is nothing to send.
            onRegistrationDone(false);
            return;
        }

        new TypedRequests.UserSetPushToken()
                .setToken(token)
                .getObservable()
                .subscribe(emptyParser -> onRegistrationDone(true),
                        throwable -> onRegistrationDone(false));
    }

    private static void onRegistrationDone(boolean sentToServer) {
        Pref.setString(AppConst.SENT_TOKEN_TO_SERVER, String.valueOf(sentToServer));
        LocalBroadcastManager.getInstance(MainApplication.getContext())
                .sendBroadcast(new Intent(AppConst.REGISTRATION_COMPLETE));
    }

    /**
     * Called on every login, so the next registration starts with a fresh token for the new user.
     * The token is dropped on its own thread, because InstanceID blocks on the network.
     */
    public static void deleteToken() {
        new Thread(() -> {
            Thread.currentThread().setName(DELETE_TOKEN_THREAD);
            try {
                InstanceID.getInstance(MainApplication.getContext()).deleteToken(AppConst.PUSH_APP_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            } catch (Exception e) {
                // sentTokenToServer is cleared either way, so the next registration sends a
                // token again.
            }
            Pref.setString(AppConst.SENT_TOKEN_TO_SERVER, String.valueOf(false));
        }).start();
    }
}
