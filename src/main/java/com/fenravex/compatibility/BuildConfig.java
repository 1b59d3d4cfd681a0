package com.fenravex.compatibility;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenravex.compatibility";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nightlyRegression";
  public static final int VERSION_CODE = 503;
  public static final String VERSION_NAME = "5.5.6";
  public static final String FLAVOR_nightly = "nightly";
  public static final String FLAVOR_regression = "regression";
}
