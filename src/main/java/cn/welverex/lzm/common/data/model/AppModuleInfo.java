/*
 * An immutable value: all five fields are set once in the constructor and only read through
 * getters.
 */
package cn.welverex.lzm.common.data.model;

/**
 * A module's build facts, as its BuildConfig holds them under the Const key names.
 */
public class AppModuleInfo {
    private final String moduleName;
    private final String verName;
    private final String buildType;
    private final String buildHash;
    private final boolean debug;

    public AppModuleInfo(String moduleName, String verName, String buildType, String buildHash, boolean debug) {
        this.moduleName = moduleName;
        this.verName = verName;
        this.buildType = buildType;
        this.buildHash = buildHash;
        this.debug = debug;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVerName() {
        return verName;
    }

    public String getBuildType() {
        return buildType;
    }

    public String getBuildHash() {
        return buildHash;
    }

    /**
     * Kotlin reads this as the debug property, which BaseApp checks to decide whether ARouter
     * logs.
     */
    public boolean getDebug() {
        return debug;
    }
}
