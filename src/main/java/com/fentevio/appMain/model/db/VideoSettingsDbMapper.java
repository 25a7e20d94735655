/*
 * Saves the video zoom as a string preference and reads it back, treating an empty stored value as
 * unset (null).
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.appSettings.Pref;

public class VideoSettingsDbMapper {

    private static final String VIDEO_ZOOM = "video_zoom";

    public static void setZoom(String zoom) {
        // A null zoom is ignored, which keeps the earlier saved value.
        if (zoom != null) {
            Pref.setString(VIDEO_ZOOM, zoom);
        }
    }


    public static Float getZoomFloat() {
        String savedZoomStr = getZoom();
        // Null means no zoom was saved; a stored non-numeric string makes parseFloat throw
        // NumberFormatException.
        return savedZoomStr != null ? Float.parseFloat(savedZoomStr) : null;
    }

    public static String getZoom() {
        String zoom = Pref.getString(VIDEO_ZOOM,"");
        if (zoom.isEmpty()) {
            zoom = null;
        }
        return zoom;
    }
}
