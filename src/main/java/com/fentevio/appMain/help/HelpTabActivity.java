/*
 * Hosts a swipeable screen with privacy, help and terms tabs. The constructor adds three tab
 * descriptors to the inherited TAB_LIST, each building its fragment on demand. onCreate hands that
 * list to the pager adapter, binds the tab indicator to the pager and selects the tab named in the
 * intent. applyParameters fills format placeholders in help HTML with the app name and backend
 * settings. The upper menu is made current on resume and saves its state on pause.
 */
package com.fentevio.appMain.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.baseActivities.MenuScrollerActivity;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio.appMain.views.tabslib.CustomFragmentPagerAdapter;
import com.fentevio.appMain.views.tabslib.TabPageIndicatorMainFlavors;
import com.fentevio30.R;

public class HelpTabActivity extends MenuScrollerActivity implements BackgroundChangeable {
    public static final String DEFAULT_TAB = "default_tab";
    public static final int HELP = 1;
    private static final int PRIVACY = 0;
    /**
     * Index into TAB_LIST: privacy is position 0 and help position 1, matching the order in which
     * the constructor adds them.
     */
    private int tabId = PRIVACY;
    private static final String CREATE_HELP_ACTIVITY = "create_help_activity";
    private UpperMenuBase upperMenu;

    /**
     * data is a String.format pattern taking, in order, app name, site URL, help email, company
     * name, company phone and ports; a literal percent sign in the HTML must be written as %% or
     * formatting throws.
     */
    public static String applyParameters(String data){
        String siteUrl = SettingsFromBackend.settingsFromServer.siteUrl;

        String helpEmail = SettingsFromBackend.settingsFromServer.helpEmail;
        String companyName = SettingsFromBackend.settingsFromServer.companyName;
        String companyTel = SettingsFromBackend.settingsFromServer.companyTel;
        // ports is always empty, so a sixth placeholder renders as nothing.
        String ports = "";

        return String.format(data,
                Utils.getString(R.string.app_name), siteUrl, helpEmail, companyName, companyTel, ports);
    }

    @Override
    protected void onResume() {
        // upperMenu is only created at the end of onCreate, so it is checked for null here and in
        // onPause.
        if(upperMenu != null) {
            upperMenu.makeCurrent();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(upperMenu != null) {
            upperMenu.saveState();
        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_tab_activity);

        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra falls back to 0, the privacy tab.
            tabId = intent.getIntExtra(DEFAULT_TAB, 0);
        }

        FlurryUtils.logEvent(CREATE_HELP_ACTIVITY);

        FragmentPagerAdapter pagerAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), TAB_LIST);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        
        TabPageIndicatorMainFlavors indicator = (TabPageIndicatorMainFlavors) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        new RecordBtn().start(this);
        indicator.onPageSelected(tabId);

        upperMenu = new UpperMenuWithTitleLollipop().create(this);
    }

    public HelpTabActivity() {
        // TAB_LIST is filled here, before onCreate passes it to the adapter; the order of these
        // adds fixes each tab's index.
        TAB_LIST.add(new TabDescriptor<Fragment>(Utils.getString(R.string.txt_privacy)) {
            public Fragment getVideoFragment() {
                return new HelpPrivacy();
            }
        });

        TAB_LIST.add(new TabDescriptor<Fragment>(Utils.getString(R.string.txt_help)) {
            public Fragment getVideoFragment() {
                return new HelpActivity();
            }
        });

        TAB_LIST.add(new TabDescriptor<Fragment>(Utils.getString(R.string.txt_help_terms)) {
            public Fragment getVideoFragment() {
                return new HelpTerms();
            }
        });
    }
}
