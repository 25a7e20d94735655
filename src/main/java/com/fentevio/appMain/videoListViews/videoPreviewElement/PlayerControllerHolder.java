/*
 * Adapts PlayerHelperController to the BaseViewer contract for inline playback. init creates the
 * controller with controls hidden at first and binds it to the view; show, start and destroy
 * forward to it. show has no null check, so init must come first, while getUsedTime, start and
 * destroy still work without init. hideQuality only sets a flag that the next show applies.
 */
package com.fentevio.appMain.videoListViews.videoPreviewElement;

import android.view.View;

import com.fentevio.appMain.player.PlayerHelperController;
import com.fentevio.appMain.player.PlayerHelperParameters;
import com.fentevio.appMain.videoListViews.GridDataFlavors;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.trello.navi.internal.NaviEmitter;

import java.lang.ref.WeakReference;

public class PlayerControllerHolder implements BaseViewer {

    private PlayerHelperController playerHelper;
    private VideoItemsFragmentBase.ViewHolderFlavors viewHolder;
    private boolean hideQuality;

    @Override
    public void init(PlayerHelperParameters playerHelperParameters, NaviEmitter naviEmitter, View genView, GridDataFlavors gridDataFlavors) {
        playerHelper = new PlayerHelperController(playerHelperParameters, naviEmitter);
        playerHelper.hideControlsFirstTime = true;
        // A weak reference does not keep the view from being garbage collected.
        playerHelper.init(new WeakReference<>(genView));
    }

    @Override
    public void show() {
        playerHelper.showView();
        if (hideQuality) {
            playerHelper.hideQualityStatus();
        }
    }

    @Override
    public long getUsedTime() {
        // Returns 0 before init has created the controller.
        return playerHelper != null ? playerHelper.usedTime : 0L;
    }

    public PlayerHelperController getPlayerHelper() {
        return playerHelper;
    }

    @Override
    public void start() {
        if (playerHelper != null) {
            playerHelper.startVideoIfNotAutoplay();
        }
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
        if (playerHelper != null) {
            // Unloads the player first, then signals destroy through the controller's own emitter.
            playerHelper.onUnload();
            playerHelper.naviEmitter.onDestroy();
        }
    }

    public void hideQuality() {
        this.hideQuality = true;
    }
}
