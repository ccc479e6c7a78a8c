package cn.welverex.lzm.pservice;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "cn.welverex.lzm.pservice";
    @Deprecated
    public static final String APPLICATION_ID = "cn.welverex.lzm.pservice";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String MODULE_NAME = "平台服务";
    public static final String BUILD_HASH = "b6c479a";
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_BUILD_MODULE = false;
}
