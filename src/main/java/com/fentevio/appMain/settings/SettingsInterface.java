/*
 * Settings tab fragments implement this to receive forwarded activity results and OAuth verifiers.
 */
package com.fentevio.appMain.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;

abstract public class SettingsInterface extends Fragment {
  abstract public void onResult(int requestCode, int resultCode, Intent data);
  abstract public boolean onTwitterResult(String oauth_verifier);
}
