/*
 * Callbacks the recording screen exposes: timer animation, user text, screen-on state, video name,
 * save dialog and button state.
 */
package com.fentevio.appMain.videoRecord;

public interface VideoCallback {

    void animateRecordingTimer();

    void setTextForUser(String text);

    void keepScreenOn();

    void keepScreenOff();


    void setVideoName(String videoName);

    String getVideoName();

    void showDialogToSaveVideo(String paywallerRef, String video_id);

    void setButtonState(int button_state);

}
