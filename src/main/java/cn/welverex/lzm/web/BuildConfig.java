package cn.welverex.lzm.web;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  /** @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME */
  @Deprecated
  public static final String APPLICATION_ID = "cn.welverex.lzm.web";
  public static final String LIBRARY_PACKAGE_NAME = "cn.welverex.lzm.web";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BUILD_HASH = "09a479b";
  public static final boolean IS_BUILD_MODULE = false;
  public static final boolean DEBUG = false;
  public static final String MODULE_NAME = "Web";
  public static final boolean SHARE_FUNCTION = true;
  public static final boolean IS_DEBUG = false;
}
