/*
 * Loads app-wide settings once, when the class is first touched, from string resources through
 * MainApplication.getContext(), so that context must be ready before any field here is read.
 * Static fields are set in textual order. Numeric ones go through Integer.valueOf, so a
 * non-numeric resource throws during class setup and leaves the class unusable. The upload host
 * turns a blank or literal null resource into a real null, and the site address is normalised by
 * getSiteHost.
 */
package com.fentevio.appMain.appSettings;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio30.R;

import java.net.URL;

public class AppConst {
  public static final int AUDIO_QUALITY = Integer.valueOf(MainApplication.getContext().getResources().getString(R.string.audioQuality));
  public static final boolean BACK_CAMERA_ONLY = StringUtils.parseBoolean(R.string.back_camera_only);
  public static final String CONSUMER_KEY = MainApplication.getContext().getResources()
      .getString(R.string.twitter_consumer_key);
  public static final String CONSUMER_SECRET = MainApplication.getContext().getResources()
      .getString(R.string.twitter_consumer_secret);
  public static final boolean DUMP_METHODS = StringUtils.parseBoolean(R.string.dump_methods);
  private static final String uploadStr = MainApplication.getContext().getResources().getString
      (R.string.uploadhost);
  /**
   * Both the empty string and the text null in the resource yield null, so callers test one case;
   * Pref.getUploadServerUrl reads this field.
   */
  public static final String upload = (uploadStr.equals("null") || uploadStr.isEmpty())
                                             ? null : uploadStr;
  public static final int LOG_SAVE_DAYS = Integer.valueOf(MainApplication.getContext()
      .getResources().getString(R.string.logSaveDays));
  public static final String SEND_LOGS_URL = MainApplication.getContext().getResources()
      .getString(R.string.send_logs_url);
  public static final boolean POPUP_EVENTS_ENABLED = StringUtils.parseBoolean(R.string
      .popup_events_enabled);
  public static final String PUSH_APP_ID = MainApplication.getContext().getResources()
      .getString(R.string.pushAppId);
  public static final int VIDEO_QUALITY = Integer.valueOf(MainApplication.getContext()
      .getResources().getString(R.string
                                    .videoQuality));
  public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
  public static final String REGISTRATION_COMPLETE = "registrationComplete";
  public static final String API_URL = MainApplication.getContext().getResources().getString(R
                                                                                                 .string
                                                                                                 .api_url);

  public static final String SITE_URL = getSiteHost();
  public static final int MIN_RECORD_LEN_FOR_RESUME = Integer.valueOf(MainApplication.getContext()
      .getResources().getString(R.string.minRecordLenForResume));
  public static final String YANDEX_METRICA_KEY = MainApplication.getContext().getResources()
      .getString(R.string.yandex_metrica_key);
  public static final String APPS_FLYER_KEY = MainApplication.getContext().getResources()
      .getString(R.string.apps_flyer_key);

  /**
   * Parses the site_url resource as a URL, converts it to a URI and appends a slash. If either
   * step throws on malformed text or illegal characters, the trace is printed and an empty string
   * is returned, so SITE_URL is then empty rather than failing class setup.
   */
  private static String getSiteHost() {
    String siteHost = "";
    try {
      siteHost = new URL(MainApplication.getContext().getResources().getString(R.string.site_url))
              .toURI().toString() + "/";
    } catch (Exception e) {
      e.printStackTrace();
    }
    return siteHost;
  }
}
