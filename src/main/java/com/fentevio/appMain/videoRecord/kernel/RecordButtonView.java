/*
 * Spins the button image by rotating the canvas before the ImageView draws it. startAnimation
 * drives a repeating 0–360 animator whose updates go through setImageRotation, which throttles
 * redraws and invalidates only the central area. onDraw reads the shared imageRotation field.
 * stopAnimation ends the animator and clears the angle, so a later start builds a fresh one.
 */
package com.fentevio.appMain.videoRecord.kernel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class RecordButtonView extends RecordButtonViewBase {

        final static private int ROTATION_PERIOD = 8000;
        final static private int ROTATION_FPS_LIMIT = 20;

        final static private float UPPER_LEFT_CORNER_OF_MOVING_AREA = 0.19f;
        final static private float BOTTOM_RIGHT_CORNER_OF_MOVING_AREA = 0.81f;

        /**
         * Angle last drawn, in degrees from 0 to 360; it changes only when a step passes the
         * redraw threshold.
         */
        private float imageRotation = 0;

        private ValueAnimator rotationAnimator = null;

        public RecordButtonView(Context context) {
            super(context);
        }

        public RecordButtonView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecordButtonView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public void onDraw(@NonNull Canvas canvas) {
            canvas.save();
            // Rotating about the view's pivot (its centre by default) turns the image in place,
            // and the save/restore pair keeps the rotation off later drawing on this canvas.
            canvas.rotate(imageRotation, getPivotX(), getPivotY());
            super.onDraw(canvas);
            try {
                 canvas.restore();
            } catch (Exception ignored){}
        }

        private void setImageRotation(float rotation){
            // Step since the last drawn angle, wrapped forward so 359 to 1 counts as 2 degrees.
            // The threshold below is 360 / (8 * 20) = 2.25 degrees, about 50 ms at 45 degrees per
            // second.
            float dr = rotation - this.imageRotation;
            if (dr < 0){
                dr += 360;
            }
            // redraw at most ROTATION_FPS_LIMIT times per second
            if (dr >= 360. / (ROTATION_PERIOD / 1000 * ROTATION_FPS_LIMIT)){
                this.imageRotation = rotation;

                // Only the middle 19%–81% box is repainted; for a 100-pixel width that is columns
                // 19 to 81.
                int l = (int) (Math.floor(this.getWidth() * UPPER_LEFT_CORNER_OF_MOVING_AREA));
                int r = (int) (Math.ceil(this.getWidth() * BOTTOM_RIGHT_CORNER_OF_MOVING_AREA));
                int t = (int) (Math.floor(this.getHeight() * UPPER_LEFT_CORNER_OF_MOVING_AREA));
                int b = (int) (Math.ceil(this.getHeight() * BOTTOM_RIGHT_CORNER_OF_MOVING_AREA));

                this.invalidate(l, t,r, b);
            }
        }

        public void startAnimation() {
            // The null check makes repeated starts no-ops while an animator runs.
            if (rotationAnimator == null) {
                this.imageRotation = 0;
                rotationAnimator = ValueAnimator.ofFloat(0,360);
                rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotationAnimator.setDuration(ROTATION_PERIOD);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.addUpdateListener(animation -> {
                    this.setImageRotation((Float) (animation.getAnimatedValue()));
                });
                rotationAnimator.start();
            }
        }

        public void stopAnimation() {
            if (rotationAnimator != null) {
                rotationAnimator.end();
                rotationAnimator = null;
                this.imageRotation = 0;
            }
        }
    }
