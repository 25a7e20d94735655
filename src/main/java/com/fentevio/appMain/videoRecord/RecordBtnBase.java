/*
 * Shows a floating record button on an activity, lets the user drag it after a long press, and
 * starts video recording on a short tap. start() finds the button, measures the screen and
 * computes a bottom-right drop point. It then places the button at its saved position or that drop
 * point, directly or through a delayed drop animation. A press posts onBeginMove to
 * Pref.mainLoopHandler, and a release cancels it, so dragging is enabled only if the finger stays
 * down for BUTTON_LONG_PRESS_TIME. A tap shows the shared progress dialog and opens
 * ActivityVideoCall 200 ms later. Every release saves the button's x and y to preferences.
 */
package com.fentevio.appMain.videoRecord;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.kernel.ActivityVideoCall;
import com.fentevio30.R;

public class RecordBtnBase {
    /**
     * Both values are in ms: the drop waits DROP_ANIMATION_DELAY before it starts, and each move
     * lasts DROP_ANIMATION_TIME.
     */
    private static final long DROP_ANIMATION_DELAY = 2000;
    private static final long DROP_ANIMATION_TIME = 2000;
    /**
     * These are dp values that start() converts with Utils.dpToPx; the first two set the drag
     * insets, and RADIUS shifts the finger point back to the button's top-left corner.
     */
    private static final int CANVAS_BORDERS = 33;
    private static final int BORDER_TOP = 106;
    private static final int RADIUS = 35;
    public static final int BUTTON_LONG_PRESS_TIME = 1000;
    private ImageButton recordButton;
    private float touchBeginX = 0;
    private float touchBeginY = 0;
    private Runnable beginMoveRunnable;
    private boolean isAllowedToMove;
    private Point screenSizePoint;
    private float radius;
    private float canvasBorders;
    private float borderTop;
    /**
     * The saved position, or -1 when no value is stored under that key.
     */
    private int storedX;
    private int storedY;
    private int dropPosX;
    private int dropPosY;
    /**
     * The saved position when both coordinates exist, otherwise the drop point.
     */
    private int leftMargin;
    private int topMargin;
    /**
     * Starts false, so the first start() places the button without animation; start() sets it true
     * afterwards, and setDropAllowed can change it before the next call.
     */
    private boolean isNeedDrop = false;
    private static final String START_RECORD = "start_record";
    private static final String START_RECORD_ACTIVITY = "start_record_activity";
    private static final String RECORD_BTN_X = "recordBtnX";
    private static final String RECORD_BTN_Y = "recordBtnY";


    public void start(Activity activity) {
        screenSizePoint = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSizePoint);
        recordButton = (ImageButton) activity.findViewById(R.id.recordButton);
        if (recordButton != null) {
            recordButton.setVisibility(View.VISIBLE);
            storedX = Pref.getInt(RECORD_BTN_X, -1);
            storedY = Pref.getInt(RECORD_BTN_Y, -1);
            radius = Utils.dpToPx(RADIUS);
            canvasBorders = Utils.dpToPx(CANVAS_BORDERS);
            borderTop = Utils.dpToPx(BORDER_TOP);
            int windowheight = activity.getWindowManager().getDefaultDisplay().getHeight();
            // For example, if dpToPx returns 66 and 70 on a 1080 px wide screen, dropPosX is 1080
            // - 66 - 70 = 944.
            dropPosX = (int) (screenSizePoint.x - Utils.dpToPx(CANVAS_BORDERS) - Utils.dpToPx(RADIUS));
            dropPosY = (int) (windowheight - Utils.dpToPx(BORDER_TOP) - Utils.dpToPx(RADIUS));

            // A position is used only if both coordinates were saved; a single -1 falls back to
            // the drop point.
            if (storedX != -1 && storedY != -1) {
                leftMargin = storedX;
                topMargin = storedY;
            } else {
                leftMargin = dropPosX;
                topMargin = dropPosY;
            }
            if (isNeedDrop) {
                startDropAnimation();
            } else {
                recordButton.setX(leftMargin);
                recordButton.setY(topMargin);

            }
            isNeedDrop = true;
            final int CLICK_BEGIN_MOVE_AFTER_PX = 50;
            final float clickRegion = Utils.dpToPx(CLICK_BEGIN_MOVE_AFTER_PX);
            // Only ACTION_DOWN returns true, which claims the gesture so that the MOVE and UP
            // events of the same touch reach this listener.
            recordButton.setOnTouchListener((v, event) -> {
                boolean z = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        if (isAllowedToMove) {
                            float x_cord = event.getRawX();
                            float y_cord = event.getRawY();
                            // Clamps the finger to y in [borderTop, windowheight - canvasBorders]
                            // and x in [canvasBorders, width - canvasBorders], which keeps the
                            // button inside that frame.
                            if (y_cord > windowheight - canvasBorders) {
                                y_cord = windowheight - canvasBorders;
                            }
                            if (y_cord - borderTop < 0) {
                                y_cord = borderTop;
                            }
                            if (x_cord > screenSizePoint.x - canvasBorders) {
                                x_cord = screenSizePoint.x - canvasBorders;
                            }
                            if (x_cord - canvasBorders < 0) {
                                x_cord = canvasBorders;
                            }
                            // The raw coordinates are screen coordinates, so getUpperBarHeight is
                            // subtracted to turn y into the parent's coordinates.
                            recordButton.setX(x_cord - radius);
                            recordButton.setY(y_cord - radius - getUpperBarHeight());
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        z = true;
                        touchBeginX = event.getRawX();
                        touchBeginY = event.getRawY();
                        // A new runnable is made on each press, and ACTION_UP removes that same
                        // instance.
                        beginMoveRunnable = () -> onBeginMove();

                        isAllowedToMove = false;
                        Pref.mainLoopHandler.postDelayed(beginMoveRunnable, BUTTON_LONG_PRESS_TIME);
                        break;
                    case MotionEvent.ACTION_UP:
                        // For example, with clickRegion at 100 px, a press at (500, 800) and a
                        // release at (530, 820) counts as a tap, provided the long press has not
                        // yet enabled dragging.
                        if (Math.abs(touchBeginX - event.getRawX()) < clickRegion && Math.abs(touchBeginY - event.getRawY()) < clickRegion && !isAllowedToMove) {
                            checkIfAllowRecording();
                        }
                        // Saves the position even after a tap; the next start() reads these keys.
                        Pref.setInt(RECORD_BTN_X, (int) recordButton.getX());
                        Pref.setInt(RECORD_BTN_Y, (int) recordButton.getY());
                        isAllowedToMove = false;
                        // Cancels a long press that has not fired yet, so a quick tap never
                        // switches on dragging after the finger is lifted.
                        if (beginMoveRunnable != null) {
                            Pref.mainLoopHandler.removeCallbacks(beginMoveRunnable);
                        }
                        break;
                    default:
                        break;
                }
                return z;
            });
        }
    }



    /**
     * Runs on the main loop after the long-press delay; it vibrates and lets later ACTION_MOVE
     * events move the button.
     */
    final void onBeginMove() {
        Utils.vibrate();
        isAllowedToMove = true;
    }

    public void checkIfAllowRecording() {
        detectIfNeedDialog();
    }

    public RecordBtnBase setDropAllowed(boolean isNeedToDrop) {
        isNeedDrop = isNeedToDrop;
        return this;
    }

    private static void detectIfNeedDialog() {
        final Activity activity = MainApplication.getCurrentActivity();
        if (activity == null) {
            return;
        } else {
            showRecordWindowLoadingProgress(activity);
        }
        startVideoRecord();
    }

    private void startDropAnimation() {
        // The button falls from the top-left corner: y bounces and x decelerates from 0 to the
        // drop point, and both run together after the start delay.
        ObjectAnimator animation = ObjectAnimator.ofFloat(recordButton, "y", 0, dropPosY);
        animation.setDuration(DROP_ANIMATION_TIME);
        animation.setInterpolator(new BounceInterpolator());

        ObjectAnimator animation2 = ObjectAnimator.ofFloat(recordButton, "x", 0, dropPosX);
        animation2.setDuration(DROP_ANIMATION_TIME);
        animation2.setInterpolator(new DecelerateInterpolator());

        final AnimatorSet set = new AnimatorSet();
        set.setStartDelay(DROP_ANIMATION_DELAY);
        set.playTogether(animation, animation2);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                set.addListener(null);
                // When a position was saved, the button then moves by translation to those
                // margins; otherwise the landed spot is stored, so later starts place the button
                // there.
                if (storedX != -1 && storedY != -1) {
                    recordButton.animate().translationX(leftMargin).translationY(topMargin).setDuration(DROP_ANIMATION_TIME).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            recordButton.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                } else {
                    Pref.setInt(RECORD_BTN_X, (int) recordButton.getX());
                    Pref.setInt(RECORD_BTN_Y, (int) recordButton.getY());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    private static void startVideoRecord() {
        FlurryUtils.logEvent(START_RECORD);
        Handler handler = new Handler();
        // The current activity is read again after the delay; if there is none, nothing opens and
        // the second event is not logged.
        handler.postDelayed(() -> {
            Activity activity = MainApplication.getCurrentActivity();
            if (activity == null) {
                return;
            }
            final Intent intent = new Intent(activity, ActivityVideoCall.class);
            activity.startActivity(intent);
            FlurryUtils.logEvent(START_RECORD_ACTIVITY);
        }, 200);
    }

    private static void showRecordWindowLoadingProgress(Activity activity) {
        // Only one shared dialog is created; if one already exists, nothing is done.
        if (MainApplication.progressDialog == null) {
            MainApplication.progressDialog = new ProgressDialog(activity);
            MainApplication.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            MainApplication.progressDialog.setCancelable(false);
            MainApplication.progressDialog.setMessage(" ");
            MainApplication.progressDialog.setIndeterminate(true);
            try {
                MainApplication.progressDialog.show();
            } catch (Exception e) {
                MainApplication.progressDialog = null;
            }
        }
    }

    /**
     * Screen y minus the view's own y gives the on-screen top of the parent, which covers bars
     * above the content.
     */
    private float getUpperBarHeight() {

        int[] yLocation = new int[2];
        recordButton.getLocationOnScreen(yLocation);
        return (yLocation[1]) - recordButton.getY();
    }

    /**
     * Does nothing if start() never found the button.
     */
    public void hideButton() {
        if (recordButton != null) {
            recordButton.setVisibility(View.GONE);
        }
    }


}
