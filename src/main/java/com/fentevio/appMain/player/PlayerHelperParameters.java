/*
 * Mutable option holder; RecordNowRunnable reads videoId from it through the controller.
 */
package com.fentevio.appMain.player;

public class PlayerHelperParameters {
    public boolean autoPlay;
    public boolean isLive;
    public boolean isStarted;
    public String reporterID;
    public String videoId;
}
