package com.fentevio.appMain.baseActivities;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.core.RXLoaderCallback;
import com.fentevio.appMain.helpers.RecyclerViewHelper;
import com.fentevio.appMain.helpers.RecyclerViewHelperInterface;
import com.fentevio30.R;
import com.trello.navi.NaviComponent;

/**
 * The base class for activities that show user RecyclerView elements
 * with the help of {@link RecyclerViewHelper}.
 *
 * @param <T> - type of the shown elements.
 */
public abstract class RecyclerViewActivity<T> extends ModalFragmentActivity
        implements RXLoaderCallback<PaginationStreamContainer>, RecyclerViewHelperInterface {
    public RecyclerViewHelper<T> recyclerViewHelper;

    @Override
    public void setContentView(int layoutResID) {
        // Runs after the layout is set because the helper needs rootLayout; the layout must
        // contain it.
        super.setContentView(layoutResID);
        initRecyclerViewHelper();
    }

    private void initRecyclerViewHelper() {
        recyclerViewHelper = new RecyclerViewHelper<>(this, this);
        recyclerViewHelper.initHelper(findViewById(R.id.rootLayout));
    }

    /**
     * Get initialized RecyclerViewHelper instance
     *
     * @return the initialized RecyclerViewHelper instance
     */
    public RecyclerViewHelper<T> getRecyclerViewHelper() {
        return recyclerViewHelper;
    }

    @Override
    public String getNoElementsText() {
        return null;
    }

    @Override
    public NaviComponent getNaviComponent() {
        // The activity itself is the NaviComponent through NaviActivityBase, so the helper follows
        // its lifecycle events.
        return this;
    }

    @Override
    public boolean isRecyclerViewPaginated() {
        // Paginated by default; subclasses override this to return false.
        return true;
    }

    /**
     * Handling user profile opening by click on some human image.
     *
     * @param userId - ID of user that has been chosen
     */
    protected void onUserClick(String userId) {
        // A null id is ignored and no profile is opened.
        if (userId != null) {
            ActivityLauncher.constructProfileActivity(userId);
        }
    }
}
