package com.alnevex.zalderel.necumobility5;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quaverex.umobility";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "NECuMobility";
  public static final int VERSION_CODE = 5090810;
  public static final String VERSION_NAME = "5.2.22";
}
