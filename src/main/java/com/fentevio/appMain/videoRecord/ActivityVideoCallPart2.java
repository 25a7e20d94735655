/*
 * Adds broadcast UI behaviour on top of CallActivity: a watcher-count label that flashes visible
 * and then fades, a live message overlay, a title refreshed from a place-name server request, and
 * a one-time prompt to post the video to bound social networks. onStart wires views and listeners
 * before delegating to the superclass. onStartEvent schedules the posting check after a delay, and
 * onRecordButtonClick resets per-recording state. onDestroy cancels the runnables still pending on
 * the shared Pref.mainLoopHandler. The social prompt chains a user lookup and then a video lookup,
 * and shows the dialog only when both permission values differ from 2 and at least one network is
 * bound.
 */
package com.fentevio.appMain.videoRecord;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.chat.LiveMessageController;
import com.fentevio.appMain.internelEventBus.LiveMessage;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.VideoGetPlaceNameParser;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.kernel.CallActivity;
import com.fentevio30.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ActivityVideoCallPart2 extends CallActivity {

    /**
     * Duration and delays are in milliseconds, as passed to setDuration and postDelayed.
     */
    private static final int ONLINE_ANIMATION_DURATION = 200;
    private static final int ONLINE_ANIMATION_DELAY = 3000;
    private static final int DELAY_ASK_FOR_POST = 5000;
    /**
     * In dp, converted to pixels with Utils.dpToPx before it reaches the live message controller.
     */
    private static final int LIVE_MESSAGE_DISTANCE_FROM_BOTTOM = 40;
    public TextView onlinePeople;
    public TextView viewAmountText;
    LiveMessageController liveMessageContainer;
    public boolean socialPostWasMade;
    /**
     * -1 marks that no count has been received yet; it is displayed as 0.
     */
    private long onlineCounts = -1L;
    /**
     * Limits the posting prompt to one attempt per recording; onRecordButtonClick clears it.
     */
    private boolean isAskedForPost = false;
    private OnDestroyCallback onDestroyCallback;

    private OfflineCallback offlineCallback;

    /**
     * Kept as a single instance so onDestroy can remove exactly the callback that onStartEvent
     * posted.
     */
    private final Runnable checkAskForPost = () -> checkIfCanAskForPost();

    @Override
    protected void onStart()
    {
        // Created only once, so a repeated onStart reuses the existing view and controller instead
        // of replacing them.
        if (onlinePeople == null)
            onlinePeople = (TextView) findViewById(R.id.online_people);

        if (liveMessageContainer == null)
            liveMessageContainer = new LiveMessageController(findViewById(R.id.liveMessageContainer));


        viewAmountText = (TextView) findViewById(R.id.viewAmountText);

        RecordExtraLogic.instance.onActivity(this);


        // Returning true consumes the touch, so the title field ignores touches while a call is
        // active.
        etVideoName.setOnTouchListener((v, event) -> Utils.isCallNow());

        ImageButton updateButton = findViewById(R.id.updateButton);

        updateButton.setOnClickListener(view -> updateTitle());

        super.onStart();

    }

    @Override
    protected void onDestroy()
    {

        if (onDestroyCallback != null)
            onDestroyCallback.onDestroy();

        if (liveMessageContainer != null)
            liveMessageContainer.destroy();

        // Both runnables are removed so neither fires after destruction; fadeWatchers would
        // otherwise animate onlinePeople on a dead activity.
        Pref.mainLoopHandler.removeCallbacks(checkAskForPost);
        Pref.mainLoopHandler.removeCallbacks(fadeWatchers);

        super.onDestroy();
    }


    public void setOnDestroyCallback(OnDestroyCallback value)
    {
        onDestroyCallback = value;
    }

    protected void updateTitle()
    {
        // Only refreshes while no call is active, so the title cannot change mid-broadcast.
        if (!Utils.isCallNow())
        {


            TypedRequests.VideoGetPlaceName typedRequest = new TypedRequests.VideoGetPlaceName();

            // Coordinates equal to the GPS no-data value are left unset rather than sent.
            if (MainApplication.getGps().getLocLatitude() != MainApplication.getGps().getNoData())
                typedRequest.setLat(MainApplication.getGps().getLocLatitude());

            if (MainApplication.getGps().getLocLongitude() != MainApplication.getGps().getNoData())
                typedRequest.setLon(MainApplication.getGps().getLocLongitude());

            if (Locale.getDefault() != null)
                typedRequest.setLanguage(Locale.getDefault().getLanguage());


            typedRequest
                .setOnResultCallback(o -> {
                    // Re-checked because a call may have started while the request was pending.
                    if (!Utils.isCallNow())
                    {
                        VideoGetPlaceNameParser resultProducer = (VideoGetPlaceNameParser) o;
                        String title = resultProducer.title;

                        if (etVideoName != null)
                            etVideoName.setText(title);

                    }
                })
                .make();
        }
    }


    private void detectIfNeedPostingDialog()
    {
        String userId = Pref.getString("userId");

        // Looks up the current user; lookup errors are swallowed, so no dialog appears on failure.
        new UserDbWorker()
                .getObservable(userId)
                .subscribe(
                        o -> {
                            UserData userData = (UserData) o;

                            if (userData.getVideoPermissions() != 2) {
                                detectIfVideoNotPrivate(userData);
                            }
                        },
                        throwable -> {
                        }
                );
    }

    @Override
    public void onFrontBackButtonClick()
    {
        // Camera switching is ignored while callState is 1, 3 or 4.
        if (MainApplication.call().callState != 4 && MainApplication.call().callState != 3
                && MainApplication.call().callState != 1)
            super.onFrontBackButtonClick();
    }

    @Override
    public void onOffline(boolean offline)
    {
        super.onOffline(offline);

        // The superclass handles the state change first, then the registered callback is notified.
        if (offlineCallback != null)
            offlineCallback.isOffline(offline);
    }


    public void hideStatus() {
        View tvVideoStatus = findViewById(R.id.tvVideoStatus);

        if (tvVideoStatus != null) {
            // Alpha 0 hides the status but keeps its layout space.
            tvVideoStatus.setAlpha(0f);
        }
    }


    public void setOfflineCallback(OfflineCallback offlineCallback)
    {
        this.offlineCallback = offlineCallback;
    }

    private void detectIfVideoNotPrivate(UserData userData)
    {
        String videoId = MainApplication.call().video_id;
        if (videoId != null)
        {
            // The filter drops videos whose permission is 2, so in that case the success handler
            // never runs and no dialog appears.
            new VideoDbWorker()
                    .getObservable(videoId)
                    .filter(videoData -> ((VideoData) videoData).getPermission() != 2)
                    .subscribe(
                            o ->
                            {
                                List<AlertDialogSocialPost.SocialNetworkPostItem> networks = new ArrayList<>();

                                if (userData.getUserBindFacebook())
                                    networks.add(new AlertDialogSocialPost.SocialNetworkPostItem("facebook", Utils.getString(R.string.txt_facebook)));

                                if (userData.getUserBindTwitter())
                                    networks.add(new AlertDialogSocialPost.SocialNetworkPostItem("twitter", Utils.getString(R.string.txt_twitterk)));


                                // With no bound network the dialog is skipped entirely.
                                if (networks.size() > 0)
                                {
                                    showSocialPostDialog(networks);
                                }
                            },
                            throwable -> {
                            }
                    );
        }
    }

    private void showSocialPostDialog(List<AlertDialogSocialPost.SocialNetworkPostItem> networks)
    {

        new AlertDialogSocialPostFlavors().show(this, networks);

    }

    final void checkIfCanAskForPost()
    {
        // Requires a non-empty video id and an active call, then posts askForPost to the main
        // looper so it runs on that thread.
        if (MainApplication.call().video_id != null && !MainApplication.call().video_id.isEmpty() && Utils.isCallNow()) {
            new Handler(Looper.getMainLooper()).post(() -> askForPost());
        }
    }

    final void askForPost()
    {
        if (!isAskedForPost)
        {

            detectIfNeedPostingDialog();

        }
        // Set even when no dialog ends up showing, so later checks during the same recording do
        // nothing.
        isAskedForPost = true;


    }

    public void updateWatchCountUi(long watchers)
    {
        // Example: stored 3 and new 5 sets alpha to 1 and schedules a fade 3000 ms later;
        // receiving 5 again skips the flash. Removing the pending fade first restarts the 3000 ms
        // window on every change.
        if (watchers != onlineCounts)
        {

            if (onlinePeople != null)
            {
                Pref.mainLoopHandler.removeCallbacks(fadeWatchers);
                onlinePeople.setAlpha(1f);
                Pref.mainLoopHandler.postDelayed(fadeWatchers, ONLINE_ANIMATION_DELAY);
            }

        }

        onlineCounts = watchers;


        if (viewAmountText != null)
            viewAmountText.setText(String.valueOf(onlineCounts == -1 ? 0 : onlineCounts));


    }


    public void animateLiveMessage(LiveMessage liveMessageEvent)
    {
        if (liveMessageContainer != null)
            liveMessageContainer.animateLiveMessage(liveMessageEvent);
    }

    final private Runnable fadeWatchers = () -> {
        // Any running fade is cancelled first so the new animation starts from the current alpha.
        onlinePeople.animate().cancel();
        onlinePeople
                .animate()
                .alpha(0)
                .setDuration(ONLINE_ANIMATION_DURATION);
    };


    @Override
    public void onStartEvent()
    {
        // The posting check runs 5000 ms after the start event; socialPostWasMade is cleared for
        // the new session.
        Pref.mainLoopHandler.postDelayed(checkAskForPost, DELAY_ASK_FOR_POST);
        socialPostWasMade = false;
    }

    public void onRecordButtonClick(boolean longClick)
    {
        // Only a short click resets the overlay and counters; a long click leaves them unchanged.
        if (!longClick)
        {

            if (liveMessageContainer != null)
            {
                Point p = new Point();
                WindowManager wm = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                display.getSize(p);

                // The bottom offset is set before createData builds the overlay.
                liveMessageContainer.setBottomDistance((int) Utils.dpToPx(LIVE_MESSAGE_DISTANCE_FROM_BOTTOM));
                liveMessageContainer.createData();
            }

            // Storing -1 first makes the following 0 count as a change, so the label flashes and
            // the text resets to 0.
            onlineCounts = -1;
            updateWatchCountUi(0);
            isAskedForPost = false;

        }
    }


    /**
     * Registered through setOnDestroyCallback and invoked at the start of onDestroy, before the
     * overlay is destroyed.
     */
    public interface OnDestroyCallback
    {
        void onDestroy();
    }

    /**
     * Receives the offline flag after the superclass has processed it.
     */
    public interface OfflineCallback
    {
        void isOffline(boolean isOffline);
    }
}
