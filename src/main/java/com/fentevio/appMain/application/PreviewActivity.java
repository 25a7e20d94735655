/*
 * Screen that shows preview_activity and finishes itself after PRELOAD_DELAY milliseconds, using
 * the shared main-loop handler. Because it implements LoginModeActivity, ActivityCallbacks resumes
 * the login detector whenever this screen resumes.
 */
package com.fentevio.appMain.application;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.login.LoginModeActivity;
import com.fentevio30.R;

public class PreviewActivity extends AppCompatActivity implements LoginModeActivity {
  public static final int PRELOAD_DELAY = 2000;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.preview_activity);
    Pref.mainLoopHandler.postDelayed(() -> {
      try {
        finish();
      } catch (Exception e) { }
    }, PRELOAD_DELAY);
  }
}
