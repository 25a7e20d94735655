// Stand-in for Google Play services GCM (com.google.android.gms.gcm), which needs the Play
// services app. Nothing here receives pushes from a server: each Intent that starts this Service is
// one downstream message, its extras the message data and its "from" extra the sender. The app's
// onMessageReceived runs on a background thread, one message after another, as GCM runs it.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String from = data.getString("from");
        data.remove("from");
        executor.execute(() -> {
            onMessageReceived(from, data);
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * A downstream message; data holds its key-value pairs.
     */
    public void onMessageReceived(String from, Bundle data) {
    }
}
