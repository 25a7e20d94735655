package com.ixdavo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fentevio30";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "reelcam";
  public static final int VERSION_CODE = 166;
  public static final String VERSION_NAME = "166.166.425.11";
}
