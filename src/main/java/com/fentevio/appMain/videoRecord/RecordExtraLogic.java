/*
 * Holds a replaceable shared instance of recording hooks; the defaults do nothing, except that one
 * returns the current call's reanimate video id.
 */
package com.fentevio.appMain.videoRecord;

import com.fentevio.appMain.application.MainApplication;

public abstract class RecordExtraLogic {
     public static RecordExtraLogic instance = new RecordExtraLogicFlavors();
     public void setSchedulerStop() {
    }
     public String getReanimateVideoId() {
        return MainApplication.call().reanimate_video_id;
    }
     public void onFrameCallback(byte[] nv21, boolean portrait) {
    }
     public void onActivity(ActivityVideoCallPart2 activityVideoCall) {
    }
}
