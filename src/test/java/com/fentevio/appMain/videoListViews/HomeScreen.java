package com.fentevio.appMain.videoListViews;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.UserSettingsDbWorker;
import com.fentevio30.R;

/**
 * The home screen's tabs and cards as the tests reach them: a signed-in user, the
 * launcher's home screen, the tab in view and its cards.
 */
public abstract class HomeScreen extends AppTest {

    protected long me;
    protected MainTabActivity home;

    /** Signs in as Ann Lee (unless signed in already) and opens the home screen; extended mode is
     *  what the settings screen's mode switch stores. */
    protected MainTabActivity openHome(boolean extended) {
        if (me == 0)
            me = signIn("70000000001", "secret1", "Ann Lee");
        if (extended)
            UserSettingsDbWorker.setExtendedMode(true);
        home = (MainTabActivity) launch();
        return home;
    }

    /** Taps the tab of that name in the tab strip and waits until its list has loaded. */
    protected VideoItemsFragmentBase switchTo(int tabName) {
        String title = MainApplication.getContext().getString(tabName).toUpperCase();
        View tab = find(home.findViewById(R.id.indicator), title);
        ((View) tab.getParent()).performClick();
        waitUntil("the tab " + title, () -> shownTab().tabReadableName.toUpperCase().equals(title)
                && shownTab().isAdded() && shownTab().isIdleNow());
        return shownTab();
    }

    protected VideoItemsFragmentBase shownTab() {
        int page = ((android.support.v4.view.ViewPager) home.findViewById(R.id.pager)).getCurrentItem();
        return (VideoItemsFragmentBase) home.TAB_LIST.get(page).getFragment();
    }

    protected RecyclerView list() {
        return (RecyclerView) shownTab().topView.findViewById(R.id.listToScroll);
    }

    /** Waits until the shown tab lays out a card with this title, and returns it. */
    protected VideoItemsFragmentBase.ViewHolderFlavors card(String title) {
        VideoItemsFragmentBase.ViewHolderFlavors[] found = new VideoItemsFragmentBase.ViewHolderFlavors[1];
        waitUntil("the card " + title, () -> {
            RecyclerView list = list();
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof VideoItemsFragmentBase.ViewHolderFlavors
                        && ((VideoItemsFragmentBase.ViewHolderFlavors) holder).videoPreviewTitle.getText().toString().equals(title)) {
                    found[0] = (VideoItemsFragmentBase.ViewHolderFlavors) holder;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Scrolls the shown list to its last row, as a finger would. */
    protected void scrollToEnd() {
        RecyclerView list = list();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(300);
        list.scrollBy(0, 10);
        idle(300);
    }

    /**
     * Pulls the shown list down with a finger. The spinner's animation, at whose end the layout
     * calls its refresh listener, is not drawn under Robolectric, so pullDown(swipe) calls it.
     */
    protected void pullDown() {
        SwipeRefreshLayout swipe = shownTab().topView.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 30)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue("the list shows its refresh spinner", swipe.isRefreshing());
        pullDown(swipe);
    }
}
