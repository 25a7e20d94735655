/*
 * Subclass that only passes the holder to ViewRatePanelView's constructor, adding no behaviour.
 */
package com.fentevio.appMain.views.videoCell;

public class ViewRatePanelViewFlavors extends ViewRatePanelView {
    public ViewRatePanelViewFlavors(VideoViewHolderFlavors viewHolder) {
        super(viewHolder);
    }
}
