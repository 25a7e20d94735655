/*
 * Binds the rate panel of one video cell (like, dislike, ban, bookmark, share, author, comments
 * and context menu) to the locally stored video record and to server requests. start() takes the
 * cell's view holder from the convert view's tag, builds the panel view, then loads the video from
 * the local database. When the video arrives, it installs the click listeners and fills in the
 * title, button states, counts, duration, date and author. Each click passes a validation gate,
 * flips a local flag at once, sends a typed request, and on result reloads the video from the
 * database and redraws the buttons from that record. Subclasses change the look through the
 * protected hooks, and the class also acts as an Espresso IdlingResource.
 */
package com.fentevio.appMain.videoListViews.videoPreviewElement;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.test.espresso.IdlingResource;
import android.view.View;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.events.EventsHandler;
import com.fentevio.appMain.internelEventBus.OnUserClickList;
import com.fentevio.appMain.internelEventBus.VideoUpdater;
import com.fentevio.appMain.model.GetIsDeleted;
import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.VideoSetBanErrorParser;
import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.IdleCallbackSimple;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoListViews.GridDataFlavors;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio.appMain.videoListViews.utils.MainListContextMenu;
import com.fentevio.appMain.views.UserViewDbMapper;
import com.fentevio.appMain.views.videoCell.VideoViewHolderFlavors;
import com.fentevio.appMain.views.videoCell.ViewRatePanelViewFlavors;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Espresso idling contract: getName returns a fixed name, isIdleNow returns false on every call,
 * and registerIdleTransitionCallback only stores the callback.
 */
public class VideoRatePanel implements IdlingResource {

    final boolean isIdleNow = false;
    /**
     * Milliseconds allowed for the local video lookup in start(). After 10000 ms (10 s) the
     * observable errors, the empty error handler drops it, and the panel keeps no listeners or
     * data.
     */
    public static final int REQUEST_TIMEOUT = 10000;

    /**
     * Held both directly and through the weak reference below. The private redraw helpers read it
     * through the weak reference and skip their work when it returns null.
     */
    private ViewRatePanelViewFlavors viewRatePanelView;
    private WeakReference<ViewRatePanelViewFlavors> viewRatePanelViewRef;
    protected GridDataFlavors gridData;

    /**
     * The cell's view holder, held weakly. setLength and setUserData check it before writing to
     * the views.
     */
    protected WeakReference<VideoItemsFragmentBase.ViewHolderFlavors> viewHolderRef;

    /**
     * Selection flags for bookmark, like, dislike and ban. Clicks flip them at once, and
     * updateButtonsState later overwrites them from the reloaded database record.
     */
    private boolean isBookmarkSelected;
    protected String videoId;
    private boolean isLikeSelected;
    private boolean isDislikeSelected;
    private boolean isBanSelected;
    /**
     * Read inside the data callback of start(), so disableGoToComments must run before the video
     * record arrives. Calling it before start() is enough.
     */
    private boolean isGoToCommentsAllow = true;

    /**
     * Shared by every panel. The add callback runs after any successful bookmark add, and the
     * remove callback after any successful removal.
     */
    public static IdleCallbackSimple onBookmarkAddCallback = null;
    public static IdleCallbackSimple onBookmarkRemoveCallback = null;

    /**
     * Author of the video, set only when the database record arrives. Until then the menu, author
     * click and self check all see null.
     */
    private String reporterId;
    protected String tabId;

    private static final String VIDEO_ID = "video_id";
    private static final String USER_LIKED_VIDEO = "user_liked_video";
    private static final String USER_DISLIKED_VIDEO = "user_disliked_video";
    private static final String USER_BANNED_VIDEO = "user_banned_video";
    private static final String SHARE_VIDEO = "share_video";
    private static final String ON_LIKE_IN_BLOCK_WITH_VIDEO_SCREEN = "on_like_in_block_with_video_screen";
    private static final String ON_DISLIKE_IN_BLOCK_WITH_VIDEO_SCREEN = "on_dislike_in_block_with_video_screen";
    private static final String ON_BOOKMARK_IN_BLOCK_WITH_VIDEO_SCREEN = "on_bookmark_in_block_with_video_screen";
    private static final String ON_BAN_IN_BLOCK_WITH_VIDEO_SCREEN = "on_ban_in_block_with_video_screen";
    private static final String ON_USER_BLOCK_CLICK_IN_BLOCK_WITH_VIDEO_SCREEN = "on_user_block_click_in_block_with_video_screen";
    private static final String CANCEL_BAN_IN_BLOCK_WITH_VIDEO_SCREEN = "cancel_ban_in_block_with_video_screen";

    /**
     * Returns this so the call can be chained ahead of start().
     */
    public VideoRatePanel disableGoToComments() {
        isGoToCommentsAllow = false;
        return this;
    }

    /**
     * The convert view's tag must be a ViewHolderFlavors, because of the cast below. If the view
     * is already gone, only tabId is stored and nothing is bound. onInit runs outside the data
     * callback, so the video data may not have been applied yet when it is called.
     */
    public void start(final WeakReference<View> convertViewRef, final String videoId, final String tabId, final GridDataFlavors gridData) {
        final View convertView = convertViewRef.get();
        this.tabId = tabId;
        if (convertView != null) {
            this.videoId = videoId;
            this.gridData = gridData;
            final VideoItemsFragmentBase.ViewHolderFlavors viewHolder = (VideoItemsFragmentBase.ViewHolderFlavors) convertView.getTag();
            viewHolderRef = new WeakReference<>(viewHolder);

            viewRatePanelView = new ViewRatePanelViewFlavors(viewHolder);
            viewRatePanelViewRef = new WeakReference<>(viewRatePanelView);

            // Any error, including the timeout, is swallowed, and the cell then stays without
            // listeners.
            new VideoDbWorker().getObservable(videoId)
                    .timeout(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        final VideoData videoData = (VideoData) o;
                        reporterId = videoData.getReporterIdSafe();

                        // Each listener builds a gate object whose constructor runs the action
                        // only if validation passes; the object itself is discarded. Like, dislike
                        // and ban use the user gate, which also rejects the user's own videos.
                        viewRatePanelView.setLikeListener(view -> new PressAferValidateUser(this::onLike));
                        viewRatePanelView.setDislikeListener(view -> new PressAferValidateUser(this::onDislike));
                        viewRatePanelView.setBanListener(view -> new PressAferValidateUser(this::onBan));
                        viewRatePanelView.setBookmarkListener(view -> new PressAferValidate(this::onBookmark));
                        viewRatePanelView.setOnUserListener(view -> new PressAferValidate(this::openUser));
                        viewRatePanelView.setShareListener(view -> new PressAferValidate(this::shareWithVideo));
                        // The context button rebuilds the shared menu from scratch each time it is
                        // clicked.
                        viewRatePanelView.setContextListener(view -> new PressAferValidate(() -> clearContextMenu(view)));

                        // Without this listener the comments control gets no click handler from
                        // this class.
                        if (isGoToCommentsAllow) {
                            viewRatePanelView.setOnCommentsListener(view -> new PressAferValidate(this::openComments));
                        }

                        // Called with byUser false, so the initial fill does not refresh the
                        // user's own record. onVideoData runs after the button states are set, so
                        // subclasses see the flags already filled.
                        setTitle(viewRatePanelView, videoData, gridData);
                        updateButtonsState(videoData, false);
                        onVideoData(videoData);
                        setLength(videoData);
                        setUserData(videoData.getReporterId(), gridData);
                    }, throwable -> { });
            onInit(viewHolder);
        }
    }

    protected void onInit(VideoItemsFragmentBase.ViewHolderFlavors viewHolder) {

    }

    /**
     * Clears the shared menu so entries from a previous cell are not kept, then adds this video's
     * entries.
     */
    private void clearContextMenu(final View v) {
        MainListContextMenu.clear();
        addEditToContextMenuIfNeed(v);
    }

    /**
     * Shows the duration formatted by convertPlayTime and the start time formatted by formatGmt.
     * It does nothing once the holder has been released.
     */
    private void setLength(final VideoData videoData) {
        if (viewHolderRef != null) {
            final VideoItemsFragmentBase.ViewHolderFlavors viewHolder = viewHolderRef.get();
            if (viewHolder != null) {
                final Long duration = videoData.getDuration();
                final String durationStr = FormatDate.convertPlayTime(duration);
                final String date = FormatDate.formatGmt(videoData.getStart());
                viewHolder.videoPreviewLength.setText(durationStr);
                viewHolder.videoPreviewDate.setText(date);
            }
        }
    }

    protected void initOpenedComments(VideoItemsFragmentBase.ViewHolderFlavors viewHolder) {

    }

    /**
     * Base version shows the subject only; gridData is there for overrides.
     */
    protected void setTitle(final ViewRatePanelViewFlavors viewRatePanelView, final VideoData videoData, final GridDataFlavors gridData) {
        viewRatePanelView.setVideoPreviewTitle(videoData.getVideoSubjectSafe());
    }

    /**
     * Null user records are filtered out. doOnNext loads the avatar before the subscriber writes
     * the author name, and errors are ignored.
     */
    protected void setUserData(String reporterId, final GridDataFlavors gridData) {
        if (viewHolderRef != null) {
            final VideoViewHolderFlavors videoViewHolderFlavors = viewHolderRef.get();
            if (videoViewHolderFlavors != null) {
                new UserViewDbMapper(videoViewHolderFlavors.layoutWithUserIcon).getUserObservable(reporterId)
                        .filter(o -> (UserData) o != null)
                        .doOnNext(o -> {
                            final UserData userData = (UserData) o;
                            viewHolderRef.get().avatarIconOnVideo.loadImage(userData.getGeneralPhotoSafe());
                        })
                        .subscribe(o -> {
                            final UserData userData = (UserData) o;
                            setReporterName(viewHolderRef.get().reporterNameAndVideowName, userData, gridData);
                        }, throwable -> { });
            }
        }
    }

    /**
     * gridData is not used here but is passed on for overrides.
     */
    public void setReporterName(TextView reporterNameAndVideoName, UserData userData, GridDataFlavors gridData) {
        reporterNameAndVideoName.setText(userData.getFullname());
    }

    protected void openComments() {
        openCommentsActivity();
    }

    protected void openCommentsActivity() {
        ActivityLauncher.constructVideoCommentsActivity(videoId);
    }

    /**
     * The edit entry is added only when the video belongs to the current user. The rest of the
     * menu is prepared in every case.
     */
    protected void addEditToContextMenuIfNeed(final View v) {
        if (Utils.isOurUser(reporterId)) {
            MainListContextMenu.addEditContextMenu(videoId, tabId, v);
        }
        prepareMenu(v);
    }

    /**
     * When makeGeneralRestrictedWarning returns true, no menu is opened. Otherwise the menu opens
     * only after the GetIsDeleted lookup for the author emits, and lookup errors are ignored.
     */
    protected void prepareMenu(final View v) {
        if (!CutVersion.makeGeneralRestrictedWarning()) {
            GetIsDeleted.getObservable(reporterId)
                    .subscribe(o -> openActionMenu(reporterId, v, gridData), throwable -> { });
        }
    }

    protected void onVideoData(final VideoData videoData) {

    }

    /**
     * The sender name comes from the "fullname" preference, falling back to the guest string. A
     * guest session always uses the guest string. The share text fills txt_have_a_look_at with the
     * name and the video's web path, and the site line is passed as the second argument.
     */
    final void shareWithVideo() {
        String fullname = Pref.getString("fullname", Utils.getString(R.string.txt_guest));
        if (CutVersion.getIsGuest()) {
            fullname = Utils.getString(R.string.txt_guest);
        }
        final String pathForVideo = Utils.getWebPathForVideo(videoId);
        String siteName = Utils.getString(R.string.txt_visit_fentevio) + " " + Utils.getSiteReadableName(true);
        Utils.onShare(String.format(Utils.getString(R.string.txt_have_a_look_at), fullname, pathForVideo), siteName);
        FlurryUtils.logEvent(SHARE_VIDEO, FlurryUtils.track(VIDEO_ID, videoId, null));
    }

    /**
     * The open-in-new-window entry is added only when tabId is set. Any exception while adding it,
     * such as a null gridData, is swallowed so the menu still opens.
     */
    protected void openActionMenu(final String userId, final View view, GridDataFlavors gridData) {
        try {
            if (tabId != null) {
                MainListContextMenu.addOpenInNewWindowContextMenu(gridData.videoId, view);
            }
        } catch (Exception e) {
        }
        MainListContextMenu.openContextMenu(userId, videoId);
    }

    /**
     * Entry point for database reloads after a request. A null record is ignored, and a non-null
     * one is drawn with byUser true.
     */
    final void updateButtonsState(final IResponseData responseData) {
        final VideoData videoData = (VideoData) responseData;
        if (videoData != null) {
            updateButtonsState(videoData, true);
        }
    }

    /**
     * Overwrites every selection flag from the record, so a toggle made on click is replaced by
     * the stored state. With byUser true it also refreshes the current user's record. The view
     * count is shown after passing through replaceBillions.
     */
    private void updateButtonsState(final VideoData videoData, final boolean byUser) {
        final ViewRatePanelViewFlavors viewRatePanelView = viewRatePanelViewRef.get();
        if (viewRatePanelView != null) {
            isBanSelected = videoData.getIsBanned();
            viewRatePanelView.setBannedStatus(videoData.getIsBanned());

            isLikeSelected = videoData.getIsLiked();
            setLikeButtonState();

            isDislikeSelected = videoData.getIsDisliked();
            setDislikeButtonState();

            isBookmarkSelected = videoData.getInBookmarks();
            setBookmarkButtonState();

            setCounts(viewRatePanelView, videoData);

            if (byUser) {
                spoilOurUserData();
            }

            viewRatePanelView.setWatchTimesCount(StringUtils.replaceBillions(videoData.getViewsCount()));
            setupVimpel(videoData, viewRatePanelView);
        }
    }

    /**
     * Hook for subclasses that show the counts differently.
     */
    protected void setCounts(final ViewRatePanelViewFlavors viewRatePanelView, final VideoData videoData) {
        viewRatePanelView.setLikeCount(videoData.getLikeCount());
        viewRatePanelView.setDislikeCount(videoData.getDislikeCount());
        viewRatePanelView.setBanCount(videoData.getBanCount());
    }

    /**
     * Permission 0 hides the privacy vimpel. Any other value shows it and hands the text to
     * setVideoPermissionText.
     */
    protected void setupVimpel(final VideoData videoData, final ViewRatePanelViewFlavors viewRatePanelView) {
        final int permission = videoData.getPermission();
        if (permission == 0) {
            viewRatePanelView.setPrivacyVimpelVisibility(false);
        } else {
            viewRatePanelView.setPrivacyVimpelVisibility(true);
            setVideoPermissionText(permission, viewRatePanelView);
        }
    }

    /**
     * Value 1 sets the text from txt_followers_only and value 2 from txt_private_video. Other
     * non-zero values show the vimpel with whatever text it already had.
     */
    protected void setVideoPermissionText(final int permission, final ViewRatePanelViewFlavors viewRatePanelView) {
        if (permission == 1) {
            this.viewRatePanelView.setVimpelText(Utils.getString(R.string.txt_followers_only));
        }
        if (permission == 2) {
            this.viewRatePanelView.setVimpelText(Utils.getString(R.string.txt_private_video));
        }
    }

    private void setBookmarkButtonState() {
        final ViewRatePanelViewFlavors viewRatePanelView = viewRatePanelViewRef.get();
        if (viewRatePanelView != null) {
            viewRatePanelView.setBookmarkStatus(isBookmarkSelected);
        }
    }

    private void setDislikeButtonState() {
        final ViewRatePanelViewFlavors viewRatePanelView = viewRatePanelViewRef.get();
        if (viewRatePanelView != null) {
            viewRatePanelView.setDislikeStatus(isDislikeSelected);
        }
    }

    private void setLikeButtonState() {
        final ViewRatePanelViewFlavors viewRatePanelView = viewRatePanelViewRef.get();
        if (viewRatePanelView != null) {
            viewRatePanelView.setLikedStatus(isLikeSelected);
        }
    }

    /**
     * Requests the current user's record, by the "userId" preference, with the flag true and
     * discards the result. Its only effect is whatever the database worker does with that request.
     */
    private static void spoilOurUserData() {
        final String ourUserId = Pref.getString("userId");
        new UserDbWorker().getObservable(ourUserId, true)
                .subscribe(o -> {
                }, throwable -> {
                });
    }

    /**
     * Posts the author id on the application bus. A subscriber elsewhere decides what opens, and
     * the id is null if the video has not loaded.
     */
    final void openUser() {
        FlurryUtils.logEvent(ON_USER_BLOCK_CLICK_IN_BLOCK_WITH_VIDEO_SCREEN);
        MainApplication.bus().post(new OnUserClickList(reporterId));
    }

    @Override
    public String getName() {
        return "videoRateIdling";
    }

    /**
     * Returns false on every call.
     */
    @Override
    public boolean isIdleNow() {
        return false;
    }

    ResourceCallback resourceCallback;

    @Override
    public void registerIdleTransitionCallback(ResourceCallback resourceCallback) {
        this.resourceCallback = resourceCallback;
    }

    public static void setOnBookmarkAddCallback(final IdleCallbackSimple value) {
        onBookmarkAddCallback = value;
    }

    public static void setOnBookmarkRemoveCallback(final IdleCallbackSimple value) {
        onBookmarkRemoveCallback = value;
    }

    /**
     * Flips the flag first, then sends set or unset to match the new value. Like and dislike are
     * toggled independently here; only the reload after the request brings both flags back to the
     * stored record. When offline, the flag still flips but the button is not redrawn.
     */
    final void onLike() {
        FlurryUtils.logEvent(ON_LIKE_IN_BLOCK_WITH_VIDEO_SCREEN);
        isLikeSelected = !isLikeSelected;
        if (isLikeSelected) {
            onLikeOnClick();
        } else {
            onUnLikeOnClick();
        }

        if (EventsHandler.isOnline) {
            setLikeButtonState();
        }
    }

    /**
     * Same flow as onLike, applied to the dislike flag and requests.
     */
    final void onDislike() {

        FlurryUtils.logEvent(ON_DISLIKE_IN_BLOCK_WITH_VIDEO_SCREEN);
        isDislikeSelected = !isDislikeSelected;
        if (isDislikeSelected) {
            onDislikeOnClick();
        } else {
            onUnDislikeOnClick();
        }

        if (EventsHandler.isOnline) {
            setDislikeButtonState();
        }
    }

    /**
     * Each of the four rate requests reloads the video from the database when its result callback
     * fires, which redraws all buttons and counts.
     */
    private void onUnLikeOnClick() {
        new TypedRequests.VideoUnsetLike()
                .setVideoId(videoId)
                .setOnResultCallback(result -> updateInDb())
                .make();
    }

    private void onLikeOnClick() {
        FlurryUtils.logEvent(USER_LIKED_VIDEO, FlurryUtils.track(VIDEO_ID, videoId, null));
        new TypedRequests.VideoSetLike()
                .setVideoId(videoId)
                .setOnResultCallback(result -> updateInDb())
                .make();
    }

    private void onUnDislikeOnClick() {
        new TypedRequests.VideoUnsetDislike()
                .setVideoId(videoId)
                .setOnResultCallback(result -> updateInDb())
                .make();
    }

    private void onDislikeOnClick() {
        FlurryUtils.logEvent(USER_DISLIKED_VIDEO, FlurryUtils.track(VIDEO_ID, videoId, null));
        new TypedRequests.VideoSetDislike()
                .setVideoId(videoId)
                .setOnResultCallback(result -> updateInDb())
                .make();
    }

    /**
     * Toggles the ban mark on the video; banning asks for confirmation first
     */
    final void onBan() {
        FlurryUtils.logEvent(ON_BAN_IN_BLOCK_WITH_VIDEO_SCREEN);
        final Activity currentActivity = MainApplication.getCurrentActivity();
        // Banning needs a dialog, so without a live, non-finishing activity the click is ignored
        // and the flag is left as it was. A ban is marked only when its dialog is answered Yes.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            // Unbanning clears the flag at once. Banning leaves it unchanged here, because it is
            // set only when the dialog is answered Yes.
            if (!isBanSelected) {
                onBanOnClick();
            } else {
                isBanSelected = false;
                onUnBanOnClick();
            }
        }
    }

    private void onUnBanOnClick() {
        new TypedRequests.VideoUnsetBan()
                .setVideoId(videoId)
                .setOnResultCallback(result -> updateInDb())
                .make();
    }

    /**
     * The USER_BANNED_VIDEO event is logged when the dialog is shown, before the user answers.
     * Because the dialog is cancelable, dismissing it with back or an outside tap closes it
     * without logging the cancel event.
     */
    private void onBanOnClick() {
        final Activity currentActivity = MainApplication.getCurrentActivity();
        if (currentActivity != null) {
            FlurryUtils.logEvent(USER_BANNED_VIDEO, FlurryUtils.track(VIDEO_ID, videoId, null));
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(currentActivity);
            dialogBuilder.setMessage(Utils.getString(R.string.txt_are_you_sure_you_want_to_ban));
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(Utils.getString(R.string.txt_yes_answer),
                    (dialog, id) -> {
                        Utils.vibrate();
                        // Set before the request so the state is marked during the call. On error
                        // the flag is reset, and the server's message is toasted only if the error
                        // is a VideoSetBanErrorParser with a non-empty msg.
                        isBanSelected = true;
                        new TypedRequests.VideoSetBan().setVideoId(videoId)
                                .getObservable()
                                .subscribe(emptyParser -> updateInDb(), throwable -> {
                                    isBanSelected = false;
                                    if (throwable instanceof VideoSetBanErrorParser) {
                                        final VideoSetBanErrorParser videoSetBanErrorParser = (VideoSetBanErrorParser) throwable;
                                        final String msg = videoSetBanErrorParser.msg;
                                        if (!msg.isEmpty()) {
                                            Utils.makeShortTaost(msg);
                                        }
                                    }
                                });
                        dialog.cancel();
                    }
            );
            dialogBuilder.setNegativeButton(Utils.getString(R.string.txt_cancel),
                    (dialog, id) -> {
                        Utils.vibrate();
                        FlurryUtils.logEvent(CANCEL_BAN_IN_BLOCK_WITH_VIDEO_SCREEN);
                        dialog.cancel();
                    }
            );
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * equals is called on the stored id, so a null reporterId gives false. When the ids match, a
     * toast tells the user the action applies to themselves.
     */
    private boolean isMyself() {
        final String ourUser = Pref.getString("userId");
        final boolean isMyself = ourUser.equals(reporterId);
        if (isMyself) {
            Utils.makeTaost(Utils.getString(R.string.txt_applied_to_yourself));
        }
        return isMyself;
    }

    /**
     * Flips the flag and sends add or remove to match the new value, each paired with its shared
     * callback.
     */
    final void onBookmark() {

        FlurryUtils.logEvent(ON_BOOKMARK_IN_BLOCK_WITH_VIDEO_SCREEN);
        isBookmarkSelected = !isBookmarkSelected;
        if (isBookmarkSelected) {
            chainBookmarkObservable(new TypedRequests.BookmarksAdd().setVideoId(videoId).getObservable(), onBookmarkAddCallback);

        } else {
            chainBookmarkObservable(new TypedRequests.BookmarksDelete().setVideoId(videoId).getObservable(), onBookmarkRemoveCallback);

        }

        if (EventsHandler.isOnline) {
            setBookmarkButtonState();
        }
    }

    /**
     * The callback runs in doOnNext, only when the request succeeds and before bookmarks are
     * reloaded. Failures skip both and undo the optimistic toggle.
     */
    private void chainBookmarkObservable(Observable<EmptyParser> observable, final IdleCallbackSimple callback) {
        observable.doOnNext(emptyParser -> {
            if (callback != null) {
                callback.onOk();
            }
        })
                .subscribe(emptyParser -> {
                    updateBookmarks();
                }, throwable -> {
                    // Flips rather than assigning a fixed value, so it reverses the toggle made in
                    // onBookmark and redraws the button.
                    isBookmarkSelected = !isBookmarkSelected;
                    setBookmarkButtonState();
                });
    }

    /**
     * Reloads the record and posts VideoUpdater so listeners elsewhere refresh. Unlike updateInDb,
     * it does not redraw this panel's buttons from the record.
     */
    private void updateBookmarks() {
        new VideoDbWorker().getObservable(videoId, true, true)
                .subscribe(o -> {
                    MainApplication.bus().post(new VideoUpdater());
                }, throwable -> { });
    }

    /**
     * Reloads the video with both flags true and redraws the panel from the result. Errors are
     * ignored, so the optimistic state stays.
     */
    private void updateInDb() {
        new VideoDbWorker().getObservable(videoId, true, true)
                .subscribe(o -> {
                    updateButtonsState(o);
                }, throwable -> { });
    }

    public interface OnValidatedCallback {
        void onOk();
    }

    /**
     * All the work is done in the constructor: the callback runs at once unless
     * makeGeneralRestrictedWarning returns true.
     */
    public class PressAferValidate {

        public PressAferValidate(OnValidatedCallback onValidatedCallback) {

            if (!CutVersion.makeGeneralRestrictedWarning()){
                onValidatedCallback.onOk();
            }
        }
    }

    /**
     * The checks short-circuit, so the self-action toast shows only when the restricted check has
     * already passed.
     */
    public class PressAferValidateUser {

        public PressAferValidateUser(OnValidatedCallback onValidatedCallback) {

            if (!CutVersion.makeGeneralRestrictedWarning() && !isMyself()){
                onValidatedCallback.onOk();
            }
        }
    }
}
