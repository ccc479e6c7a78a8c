package cn.welverex.tairan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.welverex.tairan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 37768;
  public static final String VERSION_NAME = "1.16.2";
  public static final boolean IS_DEBUG = false;
  public static final String MODULE_NAME = "泰然大厦主程序";
  public static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";
  public static final String BUILD_HASH = "9f6c715";
}
