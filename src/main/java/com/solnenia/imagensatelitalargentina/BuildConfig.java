package com.solnenia.imagensatelitalargentina;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solnenia.imagensatelitalargentina";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 191;
  public static final String VERSION_NAME = "5.6.26";
}
