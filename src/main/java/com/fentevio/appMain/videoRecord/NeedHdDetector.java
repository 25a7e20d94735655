/*
 * Reads the stored upload preference to decide whether HD video is needed.
 */
package com.fentevio.appMain.videoRecord;

import com.fentevio.appMain.appSettings.Pref;

public class NeedHdDetector {

    public static final int NEED_NO_UPLOAD = 0;
    public static final int NEED_SD_AND_HD = 1;
    public static final int NEED_SD_ONLY = 2;

    public static final String UPLOAD_VIDEO = "uploadVideo";

    /**
     * Only a stored 0 gives false; a missing key defaults to 1, which gives true, and 2 also gives
     * true.
     */
    public boolean isHdNeeded() {
        return
                Pref.getInt(UPLOAD_VIDEO, NEED_SD_AND_HD) != NEED_NO_UPLOAD;
    }
}
