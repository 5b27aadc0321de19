package jp.co.cylalin.android.rpospad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.cylalin.android.rpospad";
  public static final String BUILD_TYPE = "release";
}
