/*
 * Contract for an object keyed by a video id that collects URLs through chainable add calls.
 */
package com.fentevio.appMain.videoListViews.videoPreviewElement;

public interface IVideoBg {
    VideoImageScroller.VideoBg setVideoId(String videoId);
    String getVideoId();
    IVideoBg add(String url);
    String getNoCount();
    void resetCount();
    String get();
}
