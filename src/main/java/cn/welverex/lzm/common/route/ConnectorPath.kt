/*
 * Holds route path strings for common services and for connector screens such as the lab, QR scan
 * and sharing pages. Each is a const val, so its text is copied into every caller when compiled.
 */
package cn.welverex.lzm.common.route

object ConnectorPath {
    /* ============== Common Service 服务 ================= */
    const val ADDRESS_SERVER = "/common_service/address_service"
    /**
     * This path starts with "/user", unlike the "/common_service" paths around it.
     */
    const val TOKEN_SERVICE = "/user/token_service"
    const val FEATURE_CONFIG_SERVER = "/common_service/feature_config"
    const val ADDRESS_HELPER_IMPL = "/common_service/address_helper_impl"
    const val APP_VERSION_SERVICE = "/common_service/app_version_service"
    const val GE_TUI_HELPER_IMPL = "/common_service/ge_tui_helper_impl"
    const val GUIDE_HELPER_IMPL = "/common_service/guide_helper_impl"

    /* ==================== 实验室 ===================== */
    const val LAB_PAGE = "/connector/xlab"
    /**
     * Some connector paths use camelCase last segments and others use snake_case. Each string is
     * kept exactly as written.
     */
    const val NOTIFICATION_TEST = "/connector/notificationTest"
    /* ==================== 二维码扫描 ===================== */
    const val LAB_SCAN_QR = "/connector/scan_qr"
    /* ================ Umeng 初始化 ================ */
    const val UMENG_BASE_AGENT = "/connector/umeng_agent"
    /* =================== 服务器切换 =================  */
    const val LAB_SERVER_ADDRESS = "/connector/server_address"
    /* =================== 分享 ======================= */
    const val SHARE_TEST = "/connector/shareTest"
    const val JUMP_TEST = "/connector/jumpTest"
}
