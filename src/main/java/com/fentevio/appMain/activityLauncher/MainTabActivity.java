/*
 * Main tabbed screen: onCreate builds the list of video tabs from string resources, hands it to a
 * ViewPager with a tab indicator, and selects the popular or live tab depending on the launching
 * intent. initTabs fills TAB_LIST before the adapter is created, and the page-switch listener
 * later treats page index i as TAB_LIST entry i. onVideoFragmentCreated installs that listener
 * when the fragment for mainTab reports in, so each switch activates one fragment and unloads the
 * others. The activity is registered on the application bus from onCreate to onDestroy, hides its
 * root layout while stopped, and falls back to the home activity when some superclass callbacks
 * throw.
 */
package com.fentevio.appMain.activityLauncher;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.baseActivities.MenuScrollerActivity;
import com.fentevio.appMain.chat.ChatsListActivity;
import com.fentevio.appMain.gcmPush.RegistrationIntentService;
import com.fentevio.appMain.history.HistoryFragmentBaseFlavors;
import com.fentevio.appMain.internelEventBus.VideoUpdater;
import com.fentevio.appMain.model.db.UserSettingsDbWorker;
import com.fentevio.appMain.player.PlayView;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.upperMenu.UpperMenuFlavors;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.videoListViews.IFollowVideoFragmentFlavors;
import com.fentevio.appMain.videoListViews.IMainScreenList;
import com.fentevio.appMain.videoListViews.LiveVideoFragmentFlavors;
import com.fentevio.appMain.videoListViews.MySet1VideoFragment;
import com.fentevio.appMain.videoListViews.NearVideoFragment;
import com.fentevio.appMain.videoListViews.PopularVideoFragment;
import com.fentevio.appMain.videoListViews.RecentVideoFragment;
import com.fentevio.appMain.videoListViews.SystemUserVideoFragment;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio.appMain.views.tabslib.CustomFragmentPagerAdapter;
import com.fentevio.appMain.views.tabslib.TabPageIndicatorMainFlavors;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class MainTabActivity extends MenuScrollerActivity implements BackgroundChangeable{
    /**
     * Becomes true once the page-switch listener is installed; after that, onVideoFragmentCreated
     * stops calling onTabSwitched directly and leaves activation to the listener.
     */
    private boolean isSubscribed = false;
    /**
     * Delay in milliseconds before the tutorial activity is posted to the main loop handler, so
     * 2000 means two seconds.
     */
    private static final long DROP_ANIMATION_DELAY = 2000;
    /**
     * Intent extra key; when true, onCreate selects the live tab instead of popular.
     */
    public static final String NEED_SWITCH_TAB = "need_switch_tab";
    private static final String CREATE_MAIN_WINDOW_AFTER_LOGIN = "create_main_window_after_login";
    /**
     * Request code given to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private UpperMenuBase upperMenu;

    @Override
    protected void onDestroy() {
        // Matches the bus registration at the end of onCreate, so VideoUpdater events no longer
        // reach this activity once it is destroyed.
        MainApplication.bus().unregister(this);
        try {
            super.onDestroy();
        } catch (Exception ex) {
            MLog.e("MAIN_TAB_ACTIVITY", "fail to Destroy activity " + ex.getMessage());
        }
    }

    /**
     * Static, so it resolves through the application context rather than this activity.
     */
    private static String getStringR(int id) {
        return MainApplication.getContext().getString(id);
    }

    @Override
    protected void onResume() {
        // upperMenu is null until onCreate has run; makeCurrent here pairs with saveState in
        // onPause.
        if (upperMenu != null) {
            upperMenu.makeCurrent();
        }
        try {
            super.onResume();
        } catch (Exception ex) {
            MLog.e("MAIN_TAB_ACTIVITY", "fail to Resume activity " + ex.getMessage());
            finish();
            ActivityLauncher.constructHomeActivity();
        }
    }

    @Override
    protected void onPause() {
        if (upperMenu != null) {
           upperMenu.saveState();
        }
        try {
            super.onPause();
        } catch (Exception ex) {
            MLog.e("MAIN_TAB_ACTIVITY", "fail to pause activity " + ex.getMessage());
            finish();
            ActivityLauncher.constructHomeActivity();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Stays true; the record button gets false only when the screen is reached via HOME.
        boolean dropAllowed = true;
        boolean isHomePressed = false;
        boolean isFirstActivity = false;

        // With extras, the HOME and first-launch flags are read, each false when absent; without
        // extras, remote settings are fetched instead.
        if (getIntent() != null && getIntent().getExtras()!=null) {
            isHomePressed = getIntent().getExtras().getBoolean("home_was_pressed");
            isFirstActivity = getIntent().getExtras().getBoolean("first");
        } else {
            (new SettingsFromBackend()).receive();
        }
        if (!isHomePressed) { // no preview screen when returning via HOME button
            ActivityLauncher.constructPreviewActivity();
        }
        // Runs before the adapter is built at the pager setup, because the adapter is constructed
        // from TAB_LIST.
        initTabs();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);

        upperMenu = (new UpperMenuFlavors()).create(this);

        Fabric.with(this, new Crashlytics());
        new CustomStart().onStart(this);

        // Popular is the default tab; mainTab names the tab whose fragment will install the
        // page-switch listener in onVideoFragmentCreated.
        int tabForFirstSwitch = R.string.tab_popular;
        mainTab = getStringR(tabForFirstSwitch);

        // The stored userId tags Flurry and is also handed to the login controller.
        FlurryAgent.setUserId(Pref.getString("userId"));
        FlurryUtils.logEvent(CREATE_MAIN_WINDOW_AFTER_LOGIN);
        MainApplication.loginController().setOurUserId(Pref.getString("userId"));

        CustomFragmentPagerAdapter adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), TAB_LIST);
        // A true result launches the home activity, but setup of this screen still continues.
        if (adapter.removeAllfragments()){
            ActivityLauncher.constructHomeActivity();
        }

        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(adapter);


        TabPageIndicatorMainFlavors indicator = (TabPageIndicatorMainFlavors) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        // Example: an intent with NEED_SWITCH_TAB true selects the live tab and sets mainTab to
        // its label, so the live fragment, not popular, installs the listener.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean(MainTabActivity.NEED_SWITCH_TAB)) {
            goToTab(indicator, R.string.tab_live);
            mainTab = getStringR(R.string.tab_live);
        } else {
            goToTab(indicator, tabForFirstSwitch);
        }

        (new RecordBtn()).setDropAllowed(isHomePressed ? false : dropAllowed).start(this);
        HistoryFragmentBaseFlavors.updateNewCount();
        ChatsListActivity.updateNewCount();

        JSONArray usersArr = new JSONArray();
        String userId = Pref.getString("userId");
        usersArr.put(userId);
        // The tracking request is sent only for a non-empty user id.
        if (!userId.isEmpty()) {
            (new TypedRequests.UserTrack()).setUserId(userId).make();
        }

        // Guests and first launches see the tutorial two seconds later, but never when returning
        // via HOME.
        if ((CutVersion.getIsGuest() || isFirstActivity) && !isHomePressed) {
            Pref.mainLoopHandler.postDelayed(() -> ActivityLauncher.constructTutorialActivity(), DROP_ANIMATION_DELAY);
        }
        MainApplication.bus().register(this);
        startPlayServices();
        removeScreenTwinkleOnSamsung();
    }

    /**
     * Adds a PlayView to the root layout and hides it at once; any exception while creating or
     * adding it is ignored.
     */
    private void removeScreenTwinkleOnSamsung() {
        // adds a hidden PlayView to the root layout
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        if (rootLayout != null) {
            try {
                PlayView pl = new PlayView(MainApplication.getContext());
                rootLayout.addView(pl);
                pl.setVisibility(View.GONE);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * The registration service is started only when checkPlayServices returns true.
     */
    private void startPlayServices() {
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Returns true only for SUCCESS; a user-recoverable error also shows the resolution dialog,
     * and every non-success code returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Bus handler: every VideoUpdater event triggers VideoItemsFragmentBase.processUpdate.
     */
    @Subscribe
    public void answerAvailable(VideoUpdater event) {
        VideoItemsFragmentBase.processUpdate();
    }

    /**
     * Looks up the indicator and delegates to the indicator overload; does nothing while finishing
     * or when the indicator is absent.
     */
    public void goToTab(int tab) {
        if (!isFinishing()) {
            TabPageIndicatorMainFlavors page = (TabPageIndicatorMainFlavors) findViewById(R.id.indicator);
            if (page != null) {
                goToTab(page, tab);
            }
        }
    }
    public void goToRecentTab() {
        goToTab(R.string.tab_recent);
    }

    /**
     * Builds a map from localized tab label to its enabled flag, then walks the tabs_order array
     * so that array decides the tab order.
     */
    private void initTabs(){
        Map<String, Boolean> localizedTabsMap = new HashMap<>();

        // The follow tab needs a non-guest user with extended settings; the two my_set tabs need
        // extended settings only.
        boolean extended = UserSettingsDbWorker.getIsExtended();

        if (!CutVersion.getIsGuest() && extended) {
            localizedTabsMap.put(getStringR(R.string.tab_i_follow), StringUtils.parseBoolean(R.string.tab_i_follow_enabled));
        }
        localizedTabsMap.put(getStringR(R.string.tab_popular), StringUtils.parseBoolean(R.string.tab_popular_enabled));
        localizedTabsMap.put(getStringR(R.string.tab_recent), StringUtils.parseBoolean(R.string.tab_recent_enabled));
        localizedTabsMap.put(getStringR(R.string.tab_near_me), StringUtils.parseBoolean(R.string.tab_near_me_enabled));

        if (extended) {
            localizedTabsMap.put(getStringR(R.string.tab_my_set1), StringUtils.parseBoolean(R.string.tab_my_set1_enabled));
            localizedTabsMap.put(getStringR(R.string.tab_my_set2), StringUtils.parseBoolean(R.string.tab_my_set2_enabled));
        }

        localizedTabsMap.put(getStringR(R.string.tab_live), StringUtils.parseBoolean(R.string.tab_live_enabled));
        localizedTabsMap.put(getStringR(R.string.tab_system_user), StringUtils.parseBoolean(R.string.tab_system_user_enabled));
        localizedTabsMap.put(getStringR(R.string.tab_my_events), StringUtils.parseBoolean(R.string.tab_my_events_enabled));

        String[] tabsList = MainApplication.getContext().getResources().getStringArray(R.array.tabs_order);

        // Example: if tabs_order lists the near-me label but tab_near_me_enabled parses false, the
        // map yields false and the tab is skipped; labels not in the map give null and are skipped
        // too.
        for (int i = 0; i < tabsList.length; i++) {
            String tabName = tabsList[i];
            if (tabName == null || tabName.isEmpty()) {
                continue;
            }
            Boolean isTabEnabled = localizedTabsMap.get(tabName);
            if (isTabEnabled == null || !isTabEnabled) {
                continue;
            }

            // Labels with no branch below, such as my_set2 or my_events, leave this null and are
            // not added even when enabled.
            TabDescriptor <Fragment> descriptor = null;

            if (tabName.equals(getStringR(R.string.tab_i_follow))) {
                // Each descriptor creates its fragment in getVideoFragment and passes the tab
                // label, which onVideoFragmentCreated compares with mainTab.
                descriptor = (new TabDescriptor<Fragment>(tabName) {
                    @Override
                    public VideoItemsFragmentBase getVideoFragment() {
                        return (new IFollowVideoFragmentFlavors()).setTabReadableName(tabName);
                    }
                });
            } else if (tabName.equals(getStringR(R.string.tab_popular))) {
                descriptor = (new TabDescriptor<Fragment>(tabName) {
                    @Override
                    public VideoItemsFragmentBase getVideoFragment() {
                        return (new PopularVideoFragment()).setTabReadableName(tabName);
                    }
                });
            } else if (tabName.equals(getStringR(R.string.tab_recent))) {
                descriptor = (new TabDescriptor<Fragment>(tabName) {
                    @Override
                    public VideoItemsFragmentBase getVideoFragment() {
                        return (new RecentVideoFragment()).setTabReadableName(tabName);
                    }
                });
            } else if (tabName.equals(getStringR(R.string.tab_near_me))) {
                descriptor = (new TabDescriptor<Fragment>(tabName) {
                    @Override
                    public VideoItemsFragmentBase getVideoFragment() {
                        return (new NearVideoFragment()).setTabReadableName(tabName);
                    }
                });
            } else if (tabName.equals(getStringR(R.string.tab_my_set1))) {
                descriptor = (new TabDescriptor<Fragment>(tabName) {
                    @Override
                    public VideoItemsFragmentBase getVideoFragment() {
                        return (new MySet1VideoFragment()).setTabReadableName(tabName);
                    }
                });
            } else if (tabName.equals(getStringR(R.string.tab_live))) {
                descriptor = (new TabDescriptor<Fragment>(tabName) {
                    @Override
                    public VideoItemsFragmentBase getVideoFragment() {
                        return (new LiveVideoFragmentFlavors()).setTabReadableName(tabName);
                    }
                });
            } else if (tabName.equals(getStringR(R.string.tab_system_user))) {
                descriptor = (new TabDescriptor<Fragment>(tabName) {
                    @Override
                    public VideoItemsFragmentBase getVideoFragment() {
                        return (new SystemUserVideoFragment()).setTabReadableName(tabName);
                    }
                });
            }
            if (descriptor != null) {
                TAB_LIST.add(descriptor);
            }
        }
    }

    /**
     * Called with each created video fragment; acts only for the fragment whose label equals
     * mainTab.
     */
    public void onVideoFragmentCreated(IMainScreenList<?> videoFragment, String tabReadableName) {
        if (mainTab.equals(tabReadableName)) {
            TabPageIndicatorMainFlavors indicator = (TabPageIndicatorMainFlavors) findViewById(R.id.indicator);
            // Before any page switch has fired, the main tab's fragment is activated directly.
            if (!isSubscribed) {
                videoFragment.onTabSwitched();
            }
            // Example with three tabs and page 1: the page is posted to the bus, entry 1 gets
            // onTabSwitched and the app bar is expanded, entries 0 and 2 get onTabUnload.
            indicator.setOnPageSwitch(page -> {
                postPageToEventBus(page);
                for (int i = 0; i < TAB_LIST.size(); i++) {
                    IMainScreenList<?> fr = (IMainScreenList<?>) TAB_LIST.get(i).getFragment();
                    if (i == page) {
                        fr.onTabSwitched();
                        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.app_bar_layout);
                        if (appBarLayout != null) {
                            appBarLayout.setExpanded(true);
                        }
                    } else {
                        fr.onTabUnload();
                    }
                }
            });
            isSubscribed = true;
        }
    }

    /**
     * Does nothing when the indicator view is not found.
     */
    private void postPageToEventBus(int page) {
        TabPageIndicatorMainFlavors indicator = (TabPageIndicatorMainFlavors) findViewById(R.id.indicator);
        if (indicator != null) {
            indicator.postToEventBus(page);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Every state restore launches the home activity first; exceptions from the superclass
        // restore are only logged.
        ActivityLauncher.constructHomeActivity();
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ex) {
            MLog.e("MAIN_TAB_ACTIVITY", "fail to RestoreInstanceState " + ex.getMessage());
        }
    }

    @Override
    protected void onStart() {
        try {
            // Shows the root layout again after onStop hid it; a failure here closes the activity
            // and opens home.
            RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

            if (rootLayout != null) {
                rootLayout.setVisibility(View.VISIBLE);
            }
            super.onStart();
        } catch (Exception ex) {
            MLog.e("MAIN_TAB_ACTIVITY", "fail to start activity " + ex.getMessage());
            finish();
            ActivityLauncher.constructHomeActivity();
        }
    }

    @Override
    protected void onStop() {
        // Hides the root layout while the activity is stopped; onStart shows it again.
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
        super.onStop();
    }
}
