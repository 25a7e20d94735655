// Stand-in for Google Play services Instance ID (com.google.android.gms.iid), which needs the
// Play services app: push tokens made on the device. getToken makes a random token for a sender
// and scope the first time and returns the same one until deleteToken drops it; tokens are kept
// in the app's SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid.tokens";

    private final SharedPreferences tokens;

    private InstanceID(Context context) {
        tokens = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        synchronized (InstanceID.class) {
            String key = authorizedEntity + "|" + scope;
            String token = tokens.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                tokens.edit().putString(key, token).commit();
            }
            return token;
        }
    }

    public void deleteToken(String authorizedEntity, String scope) throws IOException {
        synchronized (InstanceID.class) {
            tokens.edit().remove(authorizedEntity + "|" + scope).commit();
        }
    }
}
