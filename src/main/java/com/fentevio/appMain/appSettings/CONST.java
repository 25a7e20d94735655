/*
 * Collects fixed string keys and small numeric constants shared across the app; nothing here is
 * computed, so each value is a compile-time constant inlined into the classes that use it.
 */
package com.fentevio.appMain.appSettings;

public class CONST {
  public static final String APP_NAME = "app_name";
  public static final String PLATFORM = "platform";
  /**
   * ANDROID_PLATFORM and USER_AGENT_ANDROID differ only in letter case, so code matching one will
   * not match the other unless it ignores case.
   */
  public static final String ANDROID_PLATFORM = "Android";
  public static final String USER_ID = "user_id";
  public static final String VIDEO_KEY = "videos";
  public static final String USER_KEY = "users";

  /**
   * TS and TIME_STAMP below hold the same text, so either names the same key.
   */
  public static final String TS = "ts";
  public static final String ID = "id";
  public static final String DELETE_MESSAGE = "delete_message";
  public static final String TIME = "time";
  public static final String EVENT_USER_ID = "event_user_id";
  public static final String IMAGE = "image";
  public static final String IMAGE_FILE = "image_file";
  public static final String IMAGE_TYPE = "image_type";
  public static final String IMAGE_BYTE = "image_byte";
  public static final String LAYOUT_WITH_USER_ICON = "layout_with_user_icon";
  public static final String PROVIDER_FACEBOOK = "facebook";
  public static final String PROVIDER_TWITTER = "twitter";

  public static final String FIRST = "first";
  public static final String TYPE = "type";
  public static final String EVENT = "event";
  public static final String USER_AGENT_ANDROID = "android";
  public static final String SCOPE = "scope";
  /**
   * Begins with a hash sign, so when appended to a site address the video path lands in the URL
   * fragment.
   */
  public static final String VIDEO_ALIAS = "#/video/";
  public static final String TIME_STAMP = "ts";
  public static final String RECENT = "recent";
  public static final String ITEMS = "items";
  public static final String QUERY = "query";
  public static final String START_TS = "start_ts";
  public static final String END_TS = "end_ts";
  public static final String VIDEO_ID = "video_id";
  public static final String WEDDING_ID = "wedding_id";
  public static final String SECONDS = "seconds";
  public static final float CAMERA_ROTATED = 90.0f;
  public static final String RESTARTAFTERCRASH = "restartaftercrash";
  /**
   * Pattern used by Pref.createInitPath: zero-padded year, month and day, so daily log file names
   * sort in date order.
   */
  public static final String LOGS_DATE_FORMAT = "yyyy-MM-dd";
  public static final String VIDEO_PREVIEW = "video_preview";
  public static final String LIKE_LAYOUT = "like_layout";
  public static final String DISLIKE_LAYOUT = "dislike_layout";
  public static final String WEDCAM = "wedcam";
  public static final String CONTEXT_MENU_FOR_VIDEO = "context_menu_for_video";
  public static final String COUNT_WATCHERS = "count_watchers";
  public static final String REPORTER_TOKEN = "reporter_token";
  public static final String LAT = "lat";
  public static final String LON = "lon";
  public static final String RADIUS = "radius";
  /**
   * Sharing levels with distinct values 0, 1 and 2; DEFAULT_INT_VALUE below is -1, outside that
   * range.
   */
  public static final int SHARE_ALL_USERS = 0;
  public static final int SHARE_FOLLOWERS = 1;
  public static final int SHARE_PRIVATE = 2;
  public static final int DEFAULT_INT_VALUE = -1;
  public static final String FOLLOW_MENU = "follow_menu";
  public static final String BOOKMARK_LAYOUT = "bookmark_layout";
  public static final String VARIABLE_FPS_RANGE = "variable_FPS_range";
  public static final int PERSON_IMAGE_WIDTH = 32;
  public static final int CHAT_LIMIT = 3;

  /**
   * LOGIN_EMAIL and LOGIN_PASS repeat the key text of the constants with the same names in Pref,
   * so either class's constant gives the same key.
   */
  public static final String LOGIN_EMAIL = "login_email";
  public static final String LOGIN_PASS = "login_pass";
  public static final String LOGIN_USERNAME = "login_username";
  public static final String LOGIN_TYPE = "login_type";
}
