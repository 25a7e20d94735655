package com.fentevio.appMain.baseActivities;

import android.support.v4.app.Fragment;

import com.fentevio.appMain.login.LoginModeActivity;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.views.LeftPanelFlavors;
import com.fentevio.appMain.views.tabslib.TabPageIndicatorMainFlavors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class for menu activities with fragments in tabs.
 */
public class MenuScrollerActivity extends NaviActivityBase implements LoginModeActivity {

    /**
     * Position in this list is the page index passed to onPageSelected in goToTab.
     */
    public final List<TabDescriptor<Fragment>> TAB_LIST = new ArrayList<>();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Built after the layout is inflated. Each setContentView call builds a new panel.
        new LeftPanelFlavors().createLeftPanel(new WeakReference<>(this));
    }

    /**
     * Name of current selected tab. Changes with method {@link MenuScrollerActivity#goToTab(TabPageIndicatorMainFlavors, int)}
     */
    protected String mainTab;

    /**
     * Selects the tab whose name matches the given string resource and invokes onPageSelected in
     * {@link TabPageIndicatorMainFlavors}. If no tab matches, the first tab is selected.
     *
     * @param mainTabs  {@link TabPageIndicatorMainFlavors} instance that can change tab
     * @param startPage - string resource id of the name of the tab to select
     */
    public void goToTab(TabPageIndicatorMainFlavors mainTabs, int startPage) {
        String tabStringName = Utils.getString(startPage);
        int index = 0;
        for (TabDescriptor<Fragment> tabDescriptor : TAB_LIST) {
            // Exact string match on the displayed name; with duplicate names the first one wins.
            if (tabDescriptor.getName().equals(tabStringName)) {
                mainTab = tabDescriptor.getName();
                mainTabs.onPageSelected(index);
                return;
            }
            index++;
        }

        // Fallback to the first tab. With no tabs, mainTab becomes "" and the indicator is left
        // untouched.
        if (TAB_LIST.size() != 0) {
            mainTabs.onPageSelected(0);
            mainTab = TAB_LIST.get(0).getName();
        } else {
            mainTab = "";
        }
    }

    /**
     * This class is used to describe a tab.
     * Every tab descriptor has a lazily created instance of the required fragment.
     *
     * @param <Descriptor> - type of the fragment shown in the tab
     */
    public static class TabDescriptor<Descriptor> {
        public Descriptor fragment;
        private final String name;
        private int iconId;

        public TabDescriptor(String name) {
            this.name = name;

        }

        /**
         * The one-argument constructor leaves iconId at 0.
         */
        public TabDescriptor(String name, int iconId) {
            this.name = name;
            this.iconId = iconId;

        }

        public int getIconId() {
            return iconId;
        }

        public String getName() {
            return name;
        }

        public Descriptor getFragment() {
            // Created once and then reused. If getVideoFragment returns null, it is called again
            // on the next access.
            if (fragment == null) {
                fragment = getVideoFragment();
            }

            return fragment;
        }

        /**
         * To initialize and send data into fragment you should override this method
         * and return the created fragment instance.
         */
        protected Descriptor getVideoFragment() {
            return null;
        }
    }
}
