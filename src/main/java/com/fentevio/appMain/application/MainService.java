package com.fentevio.appMain.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once by MainApplication.onCreate. It does no work of its own: as a running started
 * service it keeps the app's process, and the work the application runs in it (socket, uploader,
 * recording), alive while no activity is shown. START_STICKY has the system start it again if the
 * process is killed.
 */
public class MainService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
