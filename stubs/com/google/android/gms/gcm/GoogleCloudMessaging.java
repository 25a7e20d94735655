// Stand-in for Google Play services GCM (com.google.android.gms.gcm), which needs the Play
// services app: the scope of a GCM token asked of InstanceID.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
