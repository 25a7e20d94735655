/*
 * Base for paginated list fragments. It builds a RecyclerViewHelper in onCreate, passing itself
 * both as the loader callback and as the helper interface. Subclasses attach the helper to their
 * view with initHelper, and can open a profile from a user click.
 */
package com.fentevio.appMain.baseFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.core.RXLoaderCallback;
import com.fentevio.appMain.helpers.RecyclerViewHelper;
import com.fentevio.appMain.helpers.RecyclerViewHelperInterface;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio30.R;
import com.trello.navi.NaviComponent;

public abstract class RecyclerViewFragment<T> extends NaviFragmentBase implements RXLoaderCallback<PaginationStreamContainer>, RecyclerViewHelperInterface {
    protected RecyclerViewHelper<T> recyclerViewHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper exists only from onCreate on, so initHelper must not be called before it.
        recyclerViewHelper = new RecyclerViewHelper<>(this, this);
    }

    public void initHelper(View view) {
        // The view passed in must contain R.id.rootLayout, because the helper is bound to that
        // child.
        recyclerViewHelper.initHelper(view.findViewById(R.id.rootLayout));
    }

    protected void onUserClick(final String userUID) {
        // Empty user IDs are ignored, so no profile screen opens without an ID.
        if (!StringUtils.isEmpty(userUID)) {
            ActivityLauncher.constructProfileActivity(userUID);
        }
    }

    @Override
    public NaviComponent getNaviComponent() {
        // The fragment is its own Navi component, so the helper can listen to this fragment's
        // lifecycle.
        return this;
    }

    @Override
    public boolean isRecyclerViewPaginated() {
        // Pagination is on by default; subclasses return false to turn it off.
        return true;
    }
}
