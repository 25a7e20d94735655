/*
 * Base for top bars that keeps a static reference to the bar most recently made current, so code
 * without its own reference can refresh that bar's online status or counters. Subclasses supply
 * the status, title and toolbar hooks, and create may recolor the bar on older devices.
 */
package com.fentevio.appMain.upperMenu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public abstract class UpperMenuBase {
    /**
     * Set by makeCurrent; the last caller wins and stays referenced until another bar replaces it.
     */
    private static UpperMenuBase currentInstance;

    protected View mActionBarView;

    protected ImageView logoCenterPart;
    protected ImageView logoRightPart;

    public UpperMenuBase() {
    }

    /**
     * Posts to the main looper, so it can be called from any thread; nothing happens if no bar has
     * been made current.
     */
    public static void checkOnlineStatus(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(currentInstance!=null){
                    currentInstance.setStatus();
                }
            }
        });

    }

    public void makeCurrent() {
        currentInstance = this;
        currentInstance.updateEventCount();
        setStatus();
    }
    public void saveState() {

    }

    public void updateEventCount() {

    }
    /**
     * Unlike checkOnlineStatus, this runs on the caller's thread.
     */
    public static void updateCount(){
        if(currentInstance!=null){
            currentInstance.updateEventCount();
        }
    }

    public UpperMenuBase create(Activity activity) {
        // Applies only below Lollipop. When the default home app's package name contains the given
        // launcher name, the bar gets a fixed solid background. Any exception, such as a null
        // resolve result, is printed, and create still returns this.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && activity!=null) {
            try {
                if (mActionBarView != null) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    ResolveInfo res = activity.getPackageManager().resolveActivity(intent, 0);
                    if (res.activityInfo != null &&
                            res.activityInfo.packageName.contains("com.sec.android.app.launcher")) {
                        mActionBarView.setBackgroundDrawable(new ColorDrawable(-14803426));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public abstract void setTextNoAnimation(String string);
    public abstract UpperMenuBase setTitleText(String value);
    protected abstract void setStatus();
    public void onBackPress(){}
    public abstract void setupActionBar();

}
