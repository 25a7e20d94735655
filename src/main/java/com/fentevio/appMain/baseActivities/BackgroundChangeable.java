package com.fentevio.appMain.baseActivities;

/**
 * Marker interface for activities that can change the main background of the application.
 */
public interface BackgroundChangeable {
}
