/*
 * Shows a video's screenshot in a cancelable dialog instead of playing it inline, with a button
 * that opens the full video screen. show runs an Rx chain: showDialog builds and shows an
 * AlertDialog around a freshly inflated layout and re-emits that layout, then the image view
 * inside it gets the video's screen image through PicassoImage. The saved request, request map and
 * tab name given through the setters are passed on when the player opens, so they should be set
 * before the button is pressed. Timing, start and destroy do nothing here.
 */
package com.fentevio.appMain.videoListViews.videoPreviewElement;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.player.PlayerHelperParameters;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoListViews.GridDataFlavors;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio30.R;
import com.trello.navi.internal.NaviEmitter;

import java.util.Map;

import ooo.oxo.library.widget.TouchImageView;

import rx.Observable;

public class PhotoInReelViewer implements BaseViewer {

    private GridDataFlavors gridDataFlavors;
    private TypedRequests.GetVideoItemsBase savedRequest;
    private Map<String, Object> requestMap;
    private String tabReadableName;
    private VideoItemsFragmentBase.ViewHolderFlavors viewHolder;

    @Override
    public void init(PlayerHelperParameters playerHelperParameters, NaviEmitter naviEmitter, View genView, GridDataFlavors gridDataFlavors) {
        // Only the grid data is kept; the player parameters, emitter and view are not used by this
        // viewer.
        this.gridDataFlavors = gridDataFlavors;
    }

    @Override
    public void show() {
        // Errors anywhere in the chain, such as a failed cast of the found view, are printed by
        // the error handler instead of being thrown to the caller.
        Observable.just(gridDataFlavors)
                .flatMap(gridDataFlavors1 -> showDialog(gridDataFlavors1.videoId, MainApplication.getCurrentActivity(), View.inflate(MainApplication.getContext(), R.layout.layout_for_photo_preview, null)))
                .map(view -> view.findViewById(R.id.photoInReelImageView))
                .cast(TouchImageView.class)
                .subscribe(imageView -> PicassoImage.load(gridDataFlavors.videoData.getScreen1(), imageView), Throwable::printStackTrace);
    }

    /**
     * Emits the same view it was given once the dialog is on screen, so the caller can fill that
     * view's contents after showing.
     */
    private Observable<View> showDialog(String videoId, Activity activity, View viewToShow) {
        return Observable.just(videoId)
                .map(s -> new AlertDialog.Builder(activity))
                .doOnNext(builder -> builder.setCancelable(true))
                .doOnNext(builder -> builder.setView(viewToShow))
                .doOnNext(AlertDialog.Builder::create)
                .doOnNext(builder -> builder.setPositiveButton(Utils.getString(R.string.wedcam_watch_in_new_window), ((dialog, which) -> openPlayer(videoId))))
                .map(AlertDialog.Builder::show)
                .doOnNext(dialog -> dialog.setCanceledOnTouchOutside(true))
                .map(dialog -> viewToShow);
    }

    /**
     * Opens the video in landscape with its controls hidden at first; any setter not called leaves
     * its value null in the launch parameters.
     */
    private void openPlayer(String videoId) {
        ActivityLauncher.constructVideoActivity(
                new VideoLaunchParameters()
                        .setLandscape(true)
                        .setVideoId(videoId)
                        .setSavedRequest(savedRequest)
                        .setRequestMap(requestMap)
                        .setWindowTitle(tabReadableName)
                        .setHideControlsFirstTime(true)
        );
    }

    @Override
    public long getUsedTime() {
        // Always zero, since this viewer measures no playback time.
        return 0L;
    }

    @Override
    public void start() {

    }

    @Override
    public void setViewHolder(VideoItemsFragmentBase.ViewHolderFlavors viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public VideoItemsFragmentBase.ViewHolderFlavors getViewHolder() {
        return viewHolder;
    }

    @Override
    public void destroy() {

    }

    public void setSavedRequest(TypedRequests.GetVideoItemsBase savedRequest) {
        this.savedRequest = savedRequest;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    public void setTabReadableName(String tabReadableName) {
        this.tabReadableName = tabReadableName;
    }
}
