package com.albeza.albeza_shop_hnyhf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.albeza.albeza_shop_hnyhf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hnyhf";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  public static final boolean DEBUG_MODEL = false;
}
