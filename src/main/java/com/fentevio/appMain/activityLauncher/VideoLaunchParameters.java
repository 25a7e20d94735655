/*
 * Mutable holder for options used to open a video: id, live and landscape flags, time already
 * played, whether controls start hidden, a window title, a saved video-items request, a request
 * map and a bundle. Every setter returns this, so calls chain, for example new
 * VideoLaunchParameters().setVideoId(id).setLive(true). Nothing is validated, and unset fields
 * keep the Java defaults of null, false or 0.
 */
package com.fentevio.appMain.activityLauncher;

import android.os.Bundle;

import com.fentevio.appMain.server.TypedRequests;

import java.util.Map;

public class VideoLaunchParameters {
    private String videoId;
    private boolean isLive;
    private boolean isLandscape;
    private long alreadyPlayedTime;
    private boolean hideControlsFirstTime;
    private TypedRequests.GetVideoItemsBase savedRequest;
    private String windowTitle;
    private Map<String,Object> requestMap;
    private Bundle bundle;

    public String getVideoId() {
        return videoId;
    }

    public VideoLaunchParameters setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public boolean isLive() {
        return isLive;
    }

    public VideoLaunchParameters setLive(boolean live) {
        isLive = live;
        return this;
    }

    public TypedRequests.GetVideoItemsBase getSavedRequest() {
        return savedRequest;
    }

    public VideoLaunchParameters setSavedRequest(TypedRequests.GetVideoItemsBase savedRequest) {
        this.savedRequest = savedRequest;
        return this;
    }

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    /**
     * Keeps the caller's map reference itself, so later changes made by the caller show through
     * getRequestMap.
     */
    public VideoLaunchParameters setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
        return this;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public VideoLaunchParameters setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Keeps the given Bundle reference itself rather than a copy.
     */
    public VideoLaunchParameters setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public VideoLaunchParameters setLandscape(boolean landscape) {
        isLandscape = landscape;
        return this;
    }

    public long getAlreadyPlayedTime() {
        return alreadyPlayedTime;
    }

    public VideoLaunchParameters setAlreadyPlayedTime(long alreadyPlayedTime) {
        this.alreadyPlayedTime = alreadyPlayedTime;
        return this;
    }

    public boolean isHideControlsFirstTime() {
        return hideControlsFirstTime;
    }

    public VideoLaunchParameters setHideControlsFirstTime(boolean hideControlsFirstTime) {
        this.hideControlsFirstTime = hideControlsFirstTime;
        return this;
    }
}
