package com.fentevio.appMain.videoRecord.kernel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A bar of the record screen, declared in as_activity_call, that ActivityVideoCall hides and shows
 * through setCustomAnimations.
 */
public abstract class RecordBarFragment extends Fragment {

    /**
     * The code ActivityVideoCall passes to setCustomAnimations to show the bar; it hides it with
     * ActivityVideoCall.ANIMATION_HIDE.
     */
    private static final int ANIMATION_SHOW = 2;

    private final int layout;
    private final int hideDirection;

    /**
     * hideDirection: 1 slides the bar down out of sight, -1 up.
     */
    protected RecordBarFragment(int layout, int hideDirection) {
        this.layout = layout;
        this.hideDirection = hideDirection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }

    /**
     * The codes given to setCustomAnimations are not resource ids, so they are answered here: the
     * bar slides out of sight to hide and slides back to show. Any other code is left to the
     * framework.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (nextAnim != ActivityVideoCall.ANIMATION_HIDE && nextAnim != ANIMATION_SHOW) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        View view = getView();
        float away = hideDirection * view.getHeight();
        boolean hide = nextAnim == ActivityVideoCall.ANIMATION_HIDE;
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, hide ? 0f : away, hide ? away : 0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, hide ? 1f : 0f, hide ? 0f : 1f));
        animator.setDuration(ActivityVideoCall.STATUS_AND_BUTTONS_ANIMATIONS_DURATIONS);
        return animator;
    }
}
