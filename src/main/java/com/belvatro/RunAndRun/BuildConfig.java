package com.belvatro.RunAndRun;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvatro.RunAndRun";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.104153";
  public static final int VERSION_CODE = 104153;
}
