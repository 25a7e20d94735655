/*
 * Spins the record button with the framework's view animation instead of redrawing. A
 * RotateAnimation turns the whole view about its own centre, one turn every six seconds, repeating
 * forever, and stopAnimation clears it.
 */
package com.fentevio.appMain.videoRecord.kernel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RecordButtonViewOldDevices extends RecordButtonViewBase {
    static private int ANIMATION_DURATION = 6000;

    public RecordButtonViewOldDevices(Context context) {
        super(context);
    }

    public RecordButtonViewOldDevices(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButtonViewOldDevices(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void startAnimation(){
        RotateAnimation maskAnimation =
                new RotateAnimation(0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        maskAnimation.setInterpolator(new LinearInterpolator());
        maskAnimation.setRepeatCount(Animation.INFINITE);
        maskAnimation.setDuration(ANIMATION_DURATION);
        // Calls View.startAnimation(Animation), not this no-arg method; each call replaces any
        // running animation with a new one.
        startAnimation(maskAnimation);
    }

    public void stopAnimation(){
        // Clearing and then nulling the animation leaves none attached to the view.
        clearAnimation();
        setAnimation(null);
    }
}
