/*
 * Attaches the inflated title bar to the activity's customToolbar. The parent check stops the same
 * view from being added twice, which Android rejects with an exception.
 */
package com.fentevio.appMain.upperMenu;

import android.support.v7.widget.Toolbar;

import com.fentevio30.R;

public class UpperMenuWithTitleLollipop extends UpperMenuWithTitleFlavors {

    @Override
    public void setupActionBar() {
        if (activity != null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.customToolbar);
            if ((toolbar != null) && (mActionBarView != null)
                    && (mActionBarView.getParent() == null))
                toolbar.addView(mActionBarView);
        }
    }

}
