/*
 * Hosts a two-tab settings screen, profile and system, in a view pager, and routes activity
 * results and OAuth verifiers to the settings fragments. The instance initializer adds the tab
 * descriptors to TAB_LIST before onCreate builds the pager adapter from that list. A guest is kept
 * on the system tab: the start page depends on guest status, and a move to the profile tab is
 * undone after a short delay with a warning. The upper menu is created in onCreate, saved on pause
 * and made current again on resume.
 */
package com.fentevio.appMain.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.fentevio.appMain.LoginSocial.LoginSocialClient;
import com.fentevio.appMain.LoginSocial.OauthWebViewDialog;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.baseActivities.MenuScrollerActivity;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio.appMain.views.tabslib.CustomFragmentPagerAdapter;
import com.fentevio.appMain.views.tabslib.TabPageIndicatorMainFlavors;
import com.fentevio30.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsTabActivity extends MenuScrollerActivity implements OauthWebViewDialog.OuathDialogClient, LoginSocialClient {
  private static final int USER_SETTINGS = 0;
  private static final int SYSTEM_SETTINGS = 1;
  private UpperMenuBase upperMenu;
  private TabPageIndicatorMainFlavors indicator;
  /**
   * Milliseconds before a guest is sent back from the profile tab to the system tab.
   */
  private static final int DELAY_FOR_RETURN_IN_GUEST_MODE = 200;


  {
    // Instance initializers run before onCreate, so both descriptors are in TAB_LIST when the
    // adapter is built; each creates its fragment through getVideoFragment, profile added before
    // system.
    TAB_LIST.add(new MenuScrollerActivity.TabDescriptor<Fragment>(Utils.getString(R.string.txt_settings_profile)) {
      @Override
      public ProfileSettingsFlavors getVideoFragment() {
        return new ProfileSettingsFlavors();
      }
    });
    TAB_LIST.add(new MenuScrollerActivity.TabDescriptor<Fragment>(Utils.getString(R.string.txt_settings_system)) {
      @Override
      public SystemSettingsActivity getVideoFragment() {
        return new SystemSettingsActivity();
      }
    });
  }

  @Override
  protected void onResume() {
    // Null only until onCreate finishes; the menu is made current before the superclass resume
    // runs.
    if (upperMenu != null)
      upperMenu.makeCurrent();
    super.onResume();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without adding any items to the menu.
    return true;
  }

  @Override
  protected void onPause() {
    if (upperMenu != null)
      upperMenu.saveState();
    super.onPause();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_tab);
    FragmentPagerAdapter adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), TAB_LIST);
    ViewPager pager = (ViewPager) findViewById(R.id.pager);
    pager.setAdapter(adapter);
    indicator = (TabPageIndicatorMainFlavors) findViewById(R.id.indicator);
    indicator.setViewPager(pager);
    if (CutVersion.getIsGuest())
      indicator.onPageSelected(SYSTEM_SETTINGS);
    else
      indicator.onPageSelected(USER_SETTINGS);
    // Runs on every page change; for a guest on USER_SETTINGS the switch back is posted 200 ms
    // later on the main-loop handler instead of being done inside this callback.
    indicator.setOnPageSwitch(page -> {
      if (CutVersion.getIsGuest() && page == USER_SETTINGS) {
        Pref.mainLoopHandler.postDelayed(() -> {
          indicator.onPageSelected(SYSTEM_SETTINGS);
          CutVersion.makeGeneralRestrictedWarning();
        }, DELAY_FOR_RETURN_IN_GUEST_MODE);
      }
    });

    new RecordBtn().start(SettingsTabActivity.this);

    upperMenu = new UpperMenuWithTitleLollipop().create(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (indicator == null) {
      return;
    }
    int current = indicator.getCurrentItem();
    // Guards the TAB_LIST lookup: an indicator position past the end of the list means the result
    // is not forwarded.
    if (current >= TAB_LIST.size())
      return;
    MenuScrollerActivity.TabDescriptor<Fragment> descriptor = TAB_LIST.get(indicator.getCurrentItem());
    // Forwarded only when the descriptor's fragment is a SettingsInterface that is added, not
    // detached and not being removed; otherwise the result is dropped.
    if (descriptor.fragment != null && descriptor.fragment instanceof SettingsInterface) {
      SettingsInterface settingsInterface = (SettingsInterface) descriptor.fragment;
      if (settingsInterface != null && settingsInterface.isAdded() && settingsInterface.isDetached() == false && settingsInterface.isRemoving() == false)
        settingsInterface.onResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void result(String oauth_verifier) {
    // Only visible SystemSettingsActivity fragments get the verifier, and the boolean from
    // onTwitterResult is ignored; with none visible, nothing happens.
    for (SettingsInterface settingsInterface : getSettingsFragments()) {
      if (settingsInterface instanceof SystemSettingsActivity)
        settingsInterface.onTwitterResult(oauth_verifier);
    }
  }

  private List<SettingsInterface> getSettingsFragments() {
    List<SettingsInterface> settingsInterface = new ArrayList<SettingsInterface>();
    FragmentManager fragmentManager = getSupportFragmentManager();
    List<Fragment> fragments = fragmentManager.getFragments();
    for (Fragment fragment : fragments) {
      // Null entries and fragments that are not visible are left out, so hidden tabs get no
      // callbacks.
      if (fragment != null && fragment.isVisible() && fragment instanceof SettingsInterface) {
        SettingsInterface settingsFragment = (SettingsInterface) fragment;
        settingsInterface.add(settingsFragment);
      }
    }
    return settingsInterface;
  }

  @Override
  public boolean socialLoginResult(int socialType, String socialId, String email, String status) {
    // Always returns false and ignores every argument.
    return false;
  }
}
