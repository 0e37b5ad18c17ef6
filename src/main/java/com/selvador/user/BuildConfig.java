package com.selvador.user;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvador.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Huawei";
  public static final int VERSION_CODE = 30501;
  public static final String VERSION_NAME = "3.5.1";
  /** Whether to print log. */
  public static final boolean LOG_DEBUG = false;
}
