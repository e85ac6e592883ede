package com.galmera.googlesdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.galmera.googlesdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "withfirebase";
}
