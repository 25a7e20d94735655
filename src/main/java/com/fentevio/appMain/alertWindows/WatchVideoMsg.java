/*
 * Popup asking whether to watch a video, offering three buttons: reject, bookmark and watch. popup
 * first reads the video id from the intent, then hands off to the base class, so the id is already
 * set by the time any button can be tapped. Reject only closes the popup. Bookmark starts a
 * request and closes at once. Watch opens the video screen with a live-streaming title and logs an
 * event. answer is empty, so all handling goes through the buttons.
 */
package com.fentevio.appMain.alertWindows;

import android.app.AlertDialog;
import android.content.Intent;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class WatchVideoMsg extends ActivityPopUpMsgNew {

    private static final String DO_YOU_WANT_TO_WATCH_VIDEO = "do_you_want_to_watch_video";
    private static final String BOOKMARKED_VIDEO_FROM_DO_YOU_WANT_TO_WATCH = "bookmarked_video_from_do_you_want_to_watch";
    private static final String GO_TO_USER_FROM_WATCH_VIDEO_POPUP = "go_to_user_from_watch_video_popup";

    /**
     * Null when the intent lacks the extra; that null is passed as-is to both the bookmark request
     * and the video launch.
     */
    private String videoId;

    @Override
    protected void beforeBuilderCall(AlertDialog.Builder builder) {
        super.beforeBuilderCall(builder);


        //Reject
        String rejectText = Utils.getString(R.string.txt_reject);
        builder.setNegativeButton(rejectText, (dialog, id) -> {
            Utils.vibrate();
            alert.dismiss();
        });

        //Bookmark
        String bookmarkText = Utils.getString(R.string.txt_bookmark_now);
        builder.setNeutralButton(bookmarkText, (dialog, id) -> {
            Utils.vibrate();
            // The bookmark request does not hold the dialog. It closes at once, failures are
            // ignored, and the toast and event follow only on success.
            new TypedRequests.BookmarksAdd().setVideoId(videoId).getObservable().subscribe(emptyParser -> {
                Utils.makeTaost(Utils.getString(R.string.txt_you_bookmarked_video));
                FlurryUtils.logEvent(BOOKMARKED_VIDEO_FROM_DO_YOU_WANT_TO_WATCH);
            },throwable -> { });

            alert.dismiss();
        });

        //Watch
        String watchNowText = Utils.getString(R.string.txt_watch_now);
        // The video screen is launched before the popup is dismissed, and both happen on the same
        // tap.
        builder.setPositiveButton(watchNowText, (dialog, id) -> {
            Utils.vibrate();
            ActivityLauncher.constructVideoActivity(new VideoLaunchParameters()
                    .setVideoId(videoId)
                    .setWindowTitle(Utils.getString(R.string.txt_live_streaming)));
            FlurryUtils.logEvent(GO_TO_USER_FROM_WATCH_VIDEO_POPUP);
            alert.dismiss();
        });


        // Logged each time the builder is prepared, which counts displays of this popup rather
        // than any choice made in it.
        FlurryUtils.logEvent(DO_YOU_WANT_TO_WATCH_VIDEO);
        builder.setMessage(rawMsg);
    }

    /**
     * Left empty on purpose, because the three buttons handle every response.
     */
    @Override
    protected void answer(int reject, String req_id) {
    }


    @Override
    protected void popup(Intent intent) {
        videoId = intent.getStringExtra("video_field_name");
        super.popup(intent);
    }

}
