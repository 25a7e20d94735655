/*
 * Declares a VideoRatePanel subclass that adds no members of its own.
 */
package com.fentevio.appMain.videoListViews.videoPreviewElement;

public class VideoRatePanelFlavors extends VideoRatePanel {}
