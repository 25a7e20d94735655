/*
 * Fixed build flags and sizes; all are compile-time constants, so changing one needs a rebuild.
 */
package com.fentevio.appMain.appSettings;

public class CONST_CUSTOM {
  public static final String APP_NAME = "reelcam";
  public static final boolean OLD_VIDEO_COORDS = true;
  public static final boolean IS_ORIENTATION_CHANGE_ENABLED = true;
  private static final boolean ALL_VIDEO_LIVE = false;
  public static final int VIDEO_LENGTH_PANEL_HEIGHT = 30;
  public static final boolean ALLOW_PUSH_IN_FOREGROUND = false;
  public static final boolean ALLOW_GPS_INCOGNITO = true;
  public static final boolean ALLOW_SOCIAL_POST = true;

  /**
   * Only access to the private ALL_VIDEO_LIVE flag; returns false as the flag stands.
   */
  public static boolean getAllVideoLive() {
    return ALL_VIDEO_LIVE;
  }
}
