package com.obleto.sdk;

/**
 * Fields from build info.
 */
public final class BuildConfig {
  /**
   * Build constants; DEBUG here is separate from ObletoConfig.debug, which comes from the manifest.
   */
  public static final String APPLICATION_ID = "com.obleto.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from default config.
  public static final boolean DEBUG = false;
}
