/*
 * Abstract ImageView that adds only a startAnimation/stopAnimation pair, so callers can spin the
 * record button without knowing which subclass draws it, whether the canvas-rotating one or the
 * view-animation one.
 */
package com.fentevio.appMain.videoRecord.kernel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class RecordButtonViewBase extends ImageView{

    public RecordButtonViewBase(Context context) {
        super(context);
    }

    public RecordButtonViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButtonViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void startAnimation();
    public abstract void stopAnimation();

}
