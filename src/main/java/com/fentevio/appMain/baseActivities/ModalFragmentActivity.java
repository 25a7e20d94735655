/*
 * Base for modal screens. setContentView inflates the layout, then attaches the left panel and an
 * upper menu, and onResume marks that menu current before the superclass resumes. onStart and
 * onStop show and hide the rootLayout view when the layout has one. Back at the task root opens
 * the home activity instead of just closing.
 */
package com.fentevio.appMain.baseActivities;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.RelativeLayout;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.login.LoginModeActivity;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.views.LeftPanelFlavors;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

/**
 * The base class for modal activities. It contains {@link UpperMenuBase} and the left panel.
 * When it is the task root, pressing back opens the home activity.
 */
public class ModalFragmentActivity extends NaviActivityBase implements LoginModeActivity {
    protected UpperMenuBase upperMenu;

    @Override
    protected void onResume() {
        if (upperMenu != null) {
            upperMenu.makeCurrent();
        }

        super.onResume();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // Implement the base menu system
        new LeftPanelFlavors().createLeftPanel(new WeakReference<>(this));
        // upperMenu is assigned only here, which is why onResume checks it for null when
        // setContentView was never called.
        upperMenu = new UpperMenuWithTitleLollipop().create(this);
    }

    @Override
    public void onBackPressed() {
        boolean isRoot = isTaskRoot();
        if (!isRoot) {
            super.onBackPressed();
        } else {
            // At the task root, finishing alone would leave the task empty, so home is launched
            // first and then this activity finishes.
            ActivityLauncher.constructHomeActivity();
            finish();
        }
    }

    @Override
    protected void onStart() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        if(rootLayout != null) rootLayout.setVisibility(View.VISIBLE);
        super.onStart();
    }

    @Override
    protected void onStop() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        if(rootLayout != null) rootLayout.setVisibility(View.GONE);
        super.onStop();
    }
}
