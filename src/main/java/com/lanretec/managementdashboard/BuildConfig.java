package com.lanretec.managementdashboard;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanretec.managementdashboard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "0.0.5";
  public static final String PREFIX = "SMART";
  public static final String SERVER_URL = "http://dashboard-server.example";
  public static final String SUFFIX = "GAADI";
}
