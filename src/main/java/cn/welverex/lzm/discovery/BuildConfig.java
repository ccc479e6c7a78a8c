package cn.welverex.lzm.discovery;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "cn.welverex.lzm.discovery";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BUILD_HASH = "f50043c";
  public static final boolean IS_BUILD_MODULE = Boolean.parseBoolean("false");

  /**
   * 常量配置类
   */
  public static final String MODULE_NAME = "发现";//模块名
  public static final boolean IS_DEBUG = false;//测试模式
  @Deprecated
  public static final String APPLICATION_ID = "cn.welverex.lzm.discovery";//包名
}
