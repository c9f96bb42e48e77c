package com.zalmera.kolonbase;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalmera.kolonbase";
  public static final String BUILD_TYPE = "debug";
  public static final boolean IF_CRYPTO_MODE_ALL = true;
}
