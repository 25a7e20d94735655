package com.fentevio.appMain.internelEventBus;

/**
 * It's empty just to get feedback to update video view, if some data in db is changed for video.
 */
public class VideoUpdater {
}
