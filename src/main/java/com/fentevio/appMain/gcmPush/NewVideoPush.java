/*
 * Announces that a user started a new video. When the app is in the background it posts a system
 * notification; in the foreground it shows an in-app popup. The push path builds the notification
 * text and launch target, then calls showPush; when that declines, the same video-then-author
 * lookup used by onEvent runs. That lookup builds an alert line with the device time and posts the
 * popup. A static set of video ids, shared by both paths, stops the same video from being
 * announced twice while the process lives.
 */
package com.fentevio.appMain.gcmPush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.fentevio.appMain.alertWindows.WatchVideoMsg;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio.appMain.player.VideoAndMapFragment;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;

/**
 * App receive information about new translation
 */
@SuppressLint("SimpleDateFormat")
public class NewVideoPush extends PushBase {

    /**
     * Video ids already announced, by notification or popup; ids are only ever added, so each
     * video is announced at most once per process.
     */
    private final static Set<String> showedMessages = new HashSet<>();

    @Override
    public void init(PushData pushData) {
        onStartTranslation(pushData);
    }

    private void onStartTranslation(PushData pushData) {
        String userId = pushData.userId;
        String startTranslationFix = Utils.getString(R.string.txt_user_started_new_video);
        String userName = "";
        // valuesArray[0] holds the author name; a null or empty array is caught and leaves the
        // name empty, giving ": <started text>".
        try {
            userName = pushData.valuesArray[0];
        } catch (Exception e) {
            MLog.e("google push", "Error to parse push" + e.getMessage());
        }
        pushData.msg = userName + ": " + startTranslationFix;
        pushData.title = Utils.getString(R.string.app_name);
        String videoId = pushData.videoId;
        pushData.launchPath = "video";
        pushData.launchKey = pushData.videoId;
        // showPush returns false in the foreground, and the popup route then loads the data and
        // records the id itself, so the id is added here only when a notification was built.
        if (!showedMessages.contains(videoId)) {
            boolean showNative = showPush(pushData);
            if (!showNative) {
                requestVideoData(videoId, userId);
            } else {
                showedMessages.add(videoId);
            }
        }
    }

    private static String generateAlertMessage(String subject) {
        Date df = new Date();
        String startTranslationFix = Utils.getString(R.string.txt_user_started_new_video);
        // For example at 14:05 with subject "Cats" this returns 14:05 - <started text> "Cats".
        String deviceTime = new SimpleDateFormat("HH:mm").format(df);
        return deviceTime+" - "+startTranslationFix + " \"" + subject + "\"";
    }

    /**
     * Shows the new video popup unless that video is already running or a call is active.
     */
    public static void startNewVideoPopupWindow(String userId, String videoId, String videoName, String alertMessage) {
        // Nothing is shown when the author is the signed-in user, or when the current video screen
        // is already playing this video.
        if (detectIfSameRunning(videoId, userId)) {
            return;
        }
        Intent i = new Intent();
        i.putExtra("msg", alertMessage);
        i.putExtra("user", userId);
        i.putExtra("name", videoName);
        i.putExtra("video_field_name", videoId);

        // Second guard: no popup while the current call's video is this one or while any call is
        // in progress.
        if (!StringUtils.getOrEmpty(MainApplication.call().video_id).equals(videoId)
                && !Utils.isCallNow()) {
            WatchVideoMsg.postPopUp(
                    MainApplication.getContext(),
                    i,
                    new Intent(MainApplication.getContext(), WatchVideoMsg.class));
        }
    }

    private static boolean detectIfSameRunning(String videoId, String userId) {
        Activity curAc = MainApplication.getCurrentActivity();
        String userId2 = Pref.getString("userId");
        if (userId2.equals(userId)) {
            return true;
        }
        // Only a VideoActivityFlavors screen is checked; its running fragment's player parameters
        // hold the id of the video being played.
        if (curAc != null && curAc instanceof VideoActivityFlavors) {
            VideoAndMapFragment vamf = ((VideoActivityFlavors) curAc).getRunning();
            if (vamf != null
                    && vamf.playerHelperParameters.videoId != null
                    && vamf.playerHelperParameters.videoId.equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Event payload for onEvent; the setters return this so both ids can be set in one chained
     * expression.
     */
    public static class NewVideoData {
        public String videoId;
        public String userId;

        public NewVideoData setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public NewVideoData setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }

    public static void onEvent(NewVideoData o) {
        // When popup events are turned off by the app constant, the event is dropped before any
        // lookup.
        if (!AppConst.POPUP_EVENTS_ENABLED) {
            return;
        }
        // The lookup starts from the main loop handler; an empty video or author id ends it
        // without a lookup.
        Pref.mainLoopHandler.post(() -> {
            String videoId = o.videoId;
            String authorId = o.userId;
            if (videoId.isEmpty() || authorId.isEmpty()) {
                return;
            }
            requestVideoData(videoId, authorId);
        });
    }

    private static void requestVideoData(String videoId, String authorId) {
        // Subscribing starts the chain; the subscriber callbacks do nothing, because the popup is
        // shown inside getUserObservable's doOnNext.
        new VideoDbWorker().getObservable(videoId).flatMap((VideoData video) ->
                getUserObservable(authorId, video))
                .subscribe((String x) -> {
                }, (Throwable t) -> {
                });
    }

    private static Observable<String> getUserObservable(String authorId, VideoData video) {
        return Observable.just(video).flatMap((VideoData vvideo) ->
                new UserDbWorker().getObservable(authorId)).doOnNext(user -> {
            String alertMessage = NewVideoPush.generateAlertMessage(video.getVideoSubjectSafe());

            // The popup appears only while the app is in the foreground and the video id, with
            // null mapped to empty, was not yet announced; the id is recorded right after.
            if (!MainApplication.isInBackground() && !showedMessages.contains(StringUtils.getOrEmpty(video.getId()))) {
                NewVideoPush.startNewVideoPopupWindow(authorId, StringUtils.getOrEmpty(video.getId()), user.getFullnameSafe(), alertMessage);
                showedMessages.add(StringUtils.getOrEmpty(video.getId()));
            }
        }).map(x -> "");
    }
}
