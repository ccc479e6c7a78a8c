package cn.welverex.lzm.property;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "cn.welverex.lzm.property";
    @Deprecated
    public static final String APPLICATION_ID = "cn.welverex.lzm.property";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String MODULE_NAME = "物业服务";
    public static final String BUILD_HASH = "b8e0b0a";
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_BUILD_MODULE = false;
}
