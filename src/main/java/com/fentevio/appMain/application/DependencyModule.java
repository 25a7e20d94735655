/*
 * Dagger module that builds the app's singletons and sets Realm's default configuration when it is
 * constructed. Every provider is @Singleton, so the component runs each one at most once, and the
 * parameters name the dependencies Dagger resolves first.
 */
package com.fentevio.appMain.application;

import android.content.Context;

import com.fentevio.appMain.events.EventsHandler;
import com.fentevio.appMain.login.LoginController;
import com.fentevio.appMain.login.LoginControllerBase;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.model.db.RealmInterface;
import com.fentevio.appMain.sensors.gps.GpsHandlerFlavors;
import com.fentevio.appMain.server.ServerApi;
import com.fentevio.appMain.server.ServerApiBase;
import com.fentevio.appMain.uploader.HttpClient;
import com.fentevio.appMain.uploader.UploaderManager;
import com.fentevio.appMain.videoRecord.kernel.Call;

import dagger.Provides;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Singleton;

@dagger.Module
public class DependencyModule {

  /**
   * Runs when MainApplication builds the component, before any provider runs, so every later Realm
   * opened with the default configuration uses this setup. Because of
   * deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead of failing with a
   * migration error.
   */
  DependencyModule(Context context) {
    RealmConfiguration config = new RealmConfiguration.Builder(context)
        .deleteRealmIfMigrationNeeded()
        .build();
    Realm.setDefaultConfiguration(config);
  }

  @Provides @Singleton
  UploaderManager provideUploaderManager() {
    // The single uploader is built around a new HttpClient created here.
    return new UploaderManager(new HttpClient());
  }

  @Provides @Singleton
  LoginControllerBase provideLoginController(RealmInterface realm) {
    return new LoginController();
  }

  @Provides @Singleton
  RealmInterface provideRealmInstance() {
    return new RealmWrapper();
  }

  @Provides @Singleton
  ServerApiBase provideServerApi(RealmInterface realm, LoginControllerBase loginController) {
    return new ServerApi(new EventsHandler());
  }

  @Provides @Singleton
  Logger provideLogger() {
    return new Logger();
  }

  @Provides @Singleton
  Call provideCall() {
    return new Call();
  }

  @Provides @Singleton
  GpsHandlerFlavors provideGpsHandler(RealmInterface realm, LoginControllerBase loginController) {
    return new GpsHandlerFlavors();
  }
}
