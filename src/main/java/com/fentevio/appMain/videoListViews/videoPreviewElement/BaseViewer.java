/*
 * Contract for a video list preview element: init hands it player parameters, a lifecycle emitter,
 * a view and grid data; show and start display it and begin playback; destroy releases it.
 */
package com.fentevio.appMain.videoListViews.videoPreviewElement;

import android.view.View;

import com.fentevio.appMain.player.PlayerHelperParameters;
import com.fentevio.appMain.videoListViews.GridDataFlavors;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.trello.navi.internal.NaviEmitter;

public interface BaseViewer {
    public void init(PlayerHelperParameters playerHelperParameters, NaviEmitter naviEmitter, View genView, GridDataFlavors gridDataFlavors);
    public void show();
    public long getUsedTime();
    public void start();
    void setViewHolder(VideoItemsFragmentBase.ViewHolderFlavors viewHolder);
    VideoItemsFragmentBase.ViewHolderFlavors getViewHolder();

    void destroy();
}
