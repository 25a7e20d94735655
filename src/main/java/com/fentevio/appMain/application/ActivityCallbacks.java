/*
 * Application-wide lifecycle hooks that MainApplication registers through a subclass, which adds
 * foreground counting and then calls these bodies through super. Creating any activity reruns
 * preference and analytics setup. Starting or stopping a BackgroundChangeable activity loads or
 * unloads its background. Resuming a LoginModeActivity notifies the login detector held by the
 * shared login controller.
 */
package com.fentevio.appMain.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.login.LoginModeActivity;
import com.fentevio.appMain.social.RemoteAnalytics;
import com.fentevio.appMain.utils.BackgroundChanger;
import com.fentevio.kernel.MLog;

public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    Pref.Init();
    RemoteAnalytics.AppsFlyerInit(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    MLog.w("onActivityStarted", activity.getLocalClassName());
    if (activity instanceof BackgroundChangeable) {
      BackgroundChanger.change(activity);
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Reaches the login controller through MainApplication's static component, so the component
    // must already be built; onCreate builds it before it registers these callbacks.
    if (activity instanceof LoginModeActivity) {
      MainApplication.loginController().getLoginDetector().onResume();
    }
  }

  @Override
  public void onActivityPaused(Activity activity) { }

  @Override
  public void onActivityStopped(Activity activity) {
    if (activity instanceof BackgroundChangeable) {
      BackgroundChanger.unloadBackground(activity);
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}

}
