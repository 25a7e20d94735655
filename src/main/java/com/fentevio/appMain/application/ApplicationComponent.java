/*
 * Dagger component contract for the app's singletons, assembled from BusModule and
 * DependencyModule. Each accessor hands out one shared instance, and MainApplication builds the
 * component once and exposes these accessors through static methods.
 */
package com.fentevio.appMain.application;

import com.google.common.eventbus.EventBus;
import com.fentevio.appMain.internelEventBus.BusModule;
import com.fentevio.appMain.login.LoginControllerBase;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.model.db.RealmInterface;
import com.fentevio.appMain.sensors.gps.GpsHandlerFlavors;
import com.fentevio.appMain.server.ServerApiBase;
import com.fentevio.appMain.uploader.UploaderManager;
import com.fentevio.appMain.videoRecord.kernel.Call;

import dagger.Component;

import javax.inject.Singleton;

@Singleton @Component(modules = {
    BusModule.class,
    DependencyModule.class
})
public interface ApplicationComponent {

  // Member injection entry point for the application object, which MainApplication calls right
  // after it builds the component.
  void inject(MainApplication mainApplication);

  LoginControllerBase loginController();

  ServerApiBase serverApi();

  RealmInterface realmInstance();

  GpsHandlerFlavors gpsHandler();

  EventBus bus();

  UploaderManager uploaderManager();

  Call call();

  Logger logger();
}
