/*
 * Horizontal scrolling tab strip bound to a ViewPager whose adapter must be a
 * CustomFragmentPagerAdapter. setViewPager registers the strip as the pager's page-change listener
 * and builds one tab per page. Tapping a tab moves the pager, and its onPageSelected callback
 * comes back to setCurrentItem. setCurrentItem restyles every tab, scrolls the chosen one to the
 * centre and notifies OnPageSwitch. Page events are also passed on to the optional listener given
 * by setOnPageChangeListener. setViewPager must be called before any selection, because
 * setCurrentItem throws while no pager is bound.
 */
package com.fentevio.appMain.views.tabslib;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.internelEventBus.TabSwitch;
import com.fentevio.appMain.model.db.UserSettingsDbWorker;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rx.Observable;

public class TabPageIndicatorMain extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	
    public interface OnPageSwitch {
        void onPageSwitch(int pageNum);
    }
    private OnPageSwitch onPageSwitch;

    /**
     * Tab text and stripe colours cycle through this list in extended mode; compact mode uses the
     * five-colour list below.
     */
    public static String[] panelColors = {"#6a1b9a", "#0d47a1", "#03a9f4", "#e53935", "#4caf50", "#ffa000"};
    public static String[] compactModeColors = {"#0d47a1", "#03a9f4", "#e53935", "#4caf50", "#ffa000"};
	private static final String SELECTED_ITEM_COLOR = "#ffffff";
	private static final String NOT_SELECTED_ITEM_COLOR = "#f8f8f8";
    private final LinearLayout mTabLayout;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    /**
     * The pending centring scroll is kept so that it can be cancelled when replaced or detached,
     * and posted again on reattach.
     */
    private Runnable mTabSelector;
    private int mSelectedTabIndex;

    private final static CharSequence EMPTY_TITLE = "";

	/**
	 * Indices of tabs that received an icon, so setCurrentItem can reapply icon mode after
	 * restyling the tabs.
	 */
	private final Set<Integer> tabsWithIcon = new HashSet<Integer>();
	
    private final OnClickListener mTabClickListener = new OnClickListener()
    {
        public void onClick(View view)
        {
            RelativeLayout relLayout = (RelativeLayout) view;
            LayoutTag newSelected = (LayoutTag) relLayout.getTag();
            // Only the pager is moved here; the tab styling follows through the pager's
            // onPageSelected callback.
            mViewPager.setCurrentItem(newSelected.position);
        }
    };
    
    public static class LayoutTag {
        public TextView textView;
        private int position;
        public UpperMenuHolderFlavors upperMenuHolder;
    }

    /**
     * Filled on each rebuild, keyed by title, so a later tab with the same title replaces the
     * earlier layout.
     */
    public final Map<String, RelativeLayout> tabsLayouts = new HashMap<>();

    public TabPageIndicatorMain(Context context) {
        this(context, null);
    }
    
    public TabPageIndicatorMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setBackgroundColor(Color.parseColor(NOT_SELECTED_ITEM_COLOR));
        mTabLayout.setDividerDrawable(null);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnPageSwitch(OnPageSwitch onPageSwitch) {
        this.onPageSwitch = onPageSwitch;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fill viewport lets the equal-weight tabs stretch across the whole strip when they fit
        // inside it.
        setFillViewport(true);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        // Posted so it runs after layout, when the tab's position and width are known.
        mTabSelector = () -> {
            // Centres the tab, e.g. left 600, width 200 and strip width 1000 give 600 - (1000 -
            // 200) / 2 = 200.
            final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
            smoothScrollTo(scrollPos, 0);
            // Cleared after it runs, so a later attach does not repeat the scroll.
            mTabSelector = null;
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll that was cancelled by detaching is posted again once the view is back in a
        // window.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    private void addTab(int index, CharSequence text) {
        final RelativeLayout mainLayout = (RelativeLayout) View.inflate(MainApplication.getContext(), R.layout.upper_menu_item, null);
        UpperMenuHolderFlavors upperMenuHolder = new UpperMenuHolderFlavors();
        upperMenuHolder.init(mainLayout);

        LayoutTag layoutTag = new LayoutTag();
        layoutTag.upperMenuHolder = upperMenuHolder;
        layoutTag.position = index;
        mainLayout.setTag(layoutTag);

        // The title is padded with one space on each side.
        upperMenuHolder.setText(" " + text + " ");

        mainLayout.setOnClickListener(mTabClickListener);
        String[] colors = compactModeColors;
        if (UserSettingsDbWorker.getIsExtended()) {
            colors = panelColors;
        }
        // The colour cycles by index, e.g. index 7 in compact mode gives 7 % 5 = 2, the third
        // colour.
        int colorPos = index % colors.length;
        int color = Color.parseColor(colors[colorPos]);
        upperMenuHolder.setTextColor(color);

        CustomFragmentPagerAdapter adapter = getAdapter();
        if (adapter != null) {
            int iconId = adapter.getIconId(index);
            // A zero id from getIconId means the tab has no icon.
            if (iconId != 0) {
                tabsWithIcon.add(index);
                upperMenuHolder.setIconId(iconId);
                upperMenuHolder.setIconMode();
            }
        }

        upperMenuHolder.setStripeColor(color);
        tabsLayouts.put(text.toString(), mainLayout);

        // Width 0 with weight 1 gives every tab an equal share of the strip.
        mTabLayout.addView(mainLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

	public void onPageSelected(int arg0) {
        try {
            setCurrentItem(arg0);
            if (mListener != null) {
                mListener.onPageSelected(arg0);
            }
        } catch (Exception ex) {
            // Exceptions are logged, so a failing restyle is not thrown back into the pager's
            // callback.
            MLog.e("TabPageIndicatorMain", "fail to call onPageSelected " + ex.getMessage());
        }
    }

	public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so its tabs are not rebuilt.
        if (mViewPager == view) {
            return;
        }

		if (mViewPager != null) {
            // Unhooks the previous pager so that it stops driving this strip.
            mViewPager.setOnPageChangeListener(null);
        }

        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

	private CustomFragmentPagerAdapter getAdapter() {
		// The cast throws ClassCastException if the pager's adapter is any other type.
		return mViewPager == null ? null : (CustomFragmentPagerAdapter) mViewPager.getAdapter();
	}

	private void notifyDataSetChanged() {
        // All tabs are rebuilt from scratch from the adapter's titles.
        mTabLayout.removeAllViews();
        CustomFragmentPagerAdapter adapter = getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title);
        }
        // A stored index above the page count is pulled back, e.g. 5 with 3 pages becomes 2.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Applied after binding, so it overrides the index that setViewPager has just selected.
        setCurrentItem(initialPosition);
    }

    public int getCurrentItem() {
        return mSelectedTabIndex;
    }

    private void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final RelativeLayout child = (RelativeLayout) mTabLayout.getChildAt(i);
            LayoutTag tag = (LayoutTag) child.getTag();
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            tag.upperMenuHolder.setSelected(isSelected);
            tag.upperMenuHolder.setBackgroundColor(isSelected ? Color.parseColor(SELECTED_ITEM_COLOR) : Color.parseColor(NOT_SELECTED_ITEM_COLOR));
            if (isSelected) {
                animateToTab(item);
            }
            if (tabsWithIcon.contains(i)) {
                tag.upperMenuHolder.setIconMode();
            }
        }
        if (onPageSwitch != null) {
            // Fires on every call, including rebuilds, not only when the user switches.
            onPageSwitch.onPageSwitch(item);
        }
    }

    public void postToEventBus(int position) {
        // Looks up the title for the position and posts a TabSwitch event on the application bus;
        // the empty error handler means no event is posted when the lookup fails, for example with
        // no pager bound.
        Observable.just("")
                .map(s -> getAdapter())
                .map(adapter -> adapter.getPageTitle(position))
                .map(CharSequence::toString)
                .subscribe(s -> MainApplication.bus().post(new TabSwitch(s, position)),
                        throwable -> {
                        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept; setting a new one replaces the old.
        mListener = listener;
    }
}
