/*
 * Builds a title action bar on top of UpperMenuBase. create stores the activity, inflates the bar
 * and wires its clicks, calls makeCurrent, then defers to the base create. init shows either a
 * pending title or the activity's own title, and paints the two logo parts as online or offline.
 * setTitleText fades the title out and back in when the text changes, while setTextNoAnimation
 * writes it at once or keeps it for init. Every shown title carries BLANK_LINE padding at its end,
 * and change checks compare against that padded form.
 */
package com.fentevio.appMain.upperMenu;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.events.EventsHandler;
import com.fentevio.appMain.utils.AnimatorListenerStub;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio30.R;
import com.jakewharton.rxbinding.view.RxView;

public abstract class UpperMenuWithTitle extends UpperMenuBase {

    private static final String HOME_PRESS_FROM_UPPER_MENU = "home_press_from_upper_menu";
    private static final String BACK_PRESS_FROM_UPPER_MENU = "back_press_from_upper_menu";
    private RelativeLayout backLayout;
    private TextView titleView;
    private ImageView homeBtn;
    private String titleText = null;

    protected Activity activity;
    protected RelativeLayout homeBtnLayout;

    public String BLANK_LINE = "           ";

    /**
     * init must run before addListeners, because the click streams subscribe to views that init
     * looks up. Reversing the order would hand RxView null views. Returns this for chaining.
     */
    public UpperMenuWithTitle create(Activity activity) {

        this.activity = activity;
        init();
        addListeners();
        makeCurrent();

        super.create(activity);
        return this;
    }

    @Override
    protected void setStatus() {

        // The online flag is read once on the calling thread, so both logo parts show the same
        // state even if the flag flips before the UI runnable runs.
        final boolean status = EventsHandler.isOnline;

        // The call does nothing until create has set the activity. Each image view is null-checked
        // separately, because either one may not have been looked up yet.
        if (activity != null) {
            activity.runOnUiThread(() -> {

                if (logoRightPart != null) {
                    if (status) {
                        logoRightPart.setImageDrawable(
                                ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.logo_online_right
                                )
                        );
                    } else {
                        logoRightPart.setImageDrawable(
                                ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.logo_offline_right
                                )
                        );
                    }
                }
                if(logoCenterPart != null) {
                    if (status) {
                        logoCenterPart.setImageDrawable(
                                ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.logo_online_left
                                )
                        );
                    } else {
                        logoCenterPart.setImageDrawable(
                                ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.logo_offline_left
                                )
                        );
                    }
                }
            });
        }
    }

    private void addListeners() {

        // Back clicks go to onBackPress. The home icon and the layout around it are merged into
        // one stream, so a tap on either runs onHomePress.
        RxView.clicks(backLayout).subscribe(onClickEvent -> onBackPress());
        RxView.clicks(homeBtn).mergeWith(RxView.clicks(homeBtnLayout))
                .subscribe(onClickEvent -> onHomePress());
    }

    protected void onHomePress() {

        FlurryUtils.logEvent(HOME_PRESS_FROM_UPPER_MENU);
        ActivityLauncher.constructHomeActivity();
    }

    /**
     * Logs the event, runs the base class back handling, then lets the activity do its own back
     * navigation.
     */
    public void onBackPress() {

        FlurryUtils.logEvent(BACK_PRESS_FROM_UPPER_MENU);
        super.onBackPress();
        activity.onBackPressed();
    }

    @SuppressLint("InflateParams")
    protected void init() {

        // The view is inflated with no parent, which is why InflateParams is suppressed.
        // setupActionBar is an empty hook that subclasses use to attach mActionBarView before the
        // child views are looked up.
        mActionBarView = activity.getLayoutInflater().inflate(R.layout.action_bar_title, null);
        setupActionBar();
        logoCenterPart = (ImageView) mActionBarView.findViewById(R.id.logoCenterPart);
        logoRightPart = (ImageView) mActionBarView.findViewById(R.id.logoRightPart);
        homeBtnLayout = (RelativeLayout) mActionBarView.findViewById(R.id.homeBtnLayout);
        titleView = (TextView) mActionBarView.findViewById(R.id.titleText);
        homeBtn = (ImageView) mActionBarView.findViewById(R.id.homeBtn);
        backLayout = (RelativeLayout) mActionBarView.findViewById(R.id.backLayout);

        // A title stored earlier through setTitleText or setTextNoAnimation takes precedence over
        // the activity's title.
        setText(titleView, titleText == null ? activity.getTitle().toString() : titleText);

        setStatus();
    }

    public void setupActionBar() {

    }

    /**
     * Pads the text with BLANK_LINE. setTitleText compares the shown text against value plus
     * BLANK_LINE, so both places must use the same suffix.
     */
    protected void setText(TextView titleView, String s) {
        titleView.setText(s + BLANK_LINE);
    }

    /**
     * The value is always stored, even before init, so init can show it later. The fade runs only
     * when the shown text differs. For example, if "Chat" plus padding is shown and the value is
     * "Chat", nothing animates.
     */
    public UpperMenuWithTitle setTitleText(String value) {

        titleText = value;
        if (titleView != null) {
            String formerText = titleView.getText().toString();
            if (!formerText.equals(titleText + BLANK_LINE)) {
                animateTextChange(titleView, titleText);
            }
        }

        return this;
    }

    private void animateTextChange(TextView titleView, String t) {

        // Fades out over 1000 ms, swaps the text while it is fully hidden, then fades back in over
        // 1000 ms. The last step clears the listener so later animate() calls on this view do not
        // run the swap again.
        titleView.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerStub() {

            @Override
            public void onAnimationEnd(Animator animation) {
                setText(titleView, t);
                titleView.animate().setDuration(1000).alpha(1f).setListener(new AnimatorListenerStub() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        titleView.animate().setListener(null);
                    }
                });
            }
        });
    }

    /**
     * When the view exists the text is written instantly and titleText is left as it was.
     * Otherwise the value is kept in titleText for init to show.
     */
    @Override
    public void setTextNoAnimation(String value) {

        if (titleView != null) {
            setText(titleView, value);
        }
        else
            titleText = value;
    }
}
