/*
 * Holds route paths under "/scaffold/" for the guide, main and update screens, plus a default
 * feature config service implementation.
 */
package cn.welverex.lzm.common.route

object ScaffoldPath {
    const val GUIDE_PAGE = "/scaffold/GuideActivity"
    const val MAIN_PAGE = "/scaffold/index"
    /* ============== App 升级 ================= */
    const val MINE_UPDATE_REMIND = "/scaffold/UpdateRemindActivity"
    /* ============== 重写 Service ================= */
    const val FEATURE_CONFIG_SERVICE_DEFAULT_IMPL = "/scaffold/FeatureConfigServiceDefaultImpl"
    /**
     * This path has a short last segment, like MAIN_PAGE, rather than a class name.
     */
    const val UPDATE = "/scaffold/update"
}
