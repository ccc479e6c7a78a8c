/*
 * Holds shared keys for extras and build info, plus fixed numbers such as the paging size and the
 * pull-to-refresh header offset.
 */
package cn.welverex.lzm.common.const_

object Const {

    /**
     * These are names under which build values are stored, not the values themselves.
     */
    const val BUILD_TYPE = "BUILD_TYPE"
    const val BUILD_HASH = "BUILD_HASH"
    const val MODULE_NAME = "MODULE_NAME"
    const val VERSION_NAME = "VERSION_NAME"
    const val IS_DEBUG = "IS_DEBUG"

    const val HIDE_BACK = "hide_back"

    // 模板
    const val FORM_RECORD_TEMPLATE_KEY = "templateKey"

    // 设备类型-安卓手机
    const val DEVICE_TYPE = 1

    const val ORDER_TYPE_KEY = "type"             // 订单类型

    // Web参数
    const val WEB_PARAM_KEY = "web_param"           // Web参数

    // 登录返回码
    const val LOGIN_REQ_CODE = 999
    /**
     * This is a string extra key, unlike the numeric request code 999 above.
     */
    const val LOGIN_RESULT_CODE = "login_result_code"

    // 夺宝
    const val INDIANA_DETAIL_GOODS_ID_KEY = "goodsId" // 商品id

    // 网络请求分页
    const val PAGE_SIZE = 20

    // 下拉刷新头部偏移量
    const val REFRESH_HEADER_HEIGHT = 110f

    // 登录页面需要的Key
    const val LOGIN_PAGE_LOGOUT_TOAST_INFO_KEY = "logoutInfo"

    // 主页面需要的key
    const val MAIN_PAGE_LOGOUT_KEY = "logout"
    /**
     * The main page reads these keys to decide whether to log out, exit the app or show its
     * content.
     */
    const val MAIN_PAGE_EXIT_APP_KEY = "exit"
    const val MAIN_PAGE_SHOW_CONTENT = "showContent"

    // web页面需要的key
    const val WEB_BANNER_INFO_KEY = "bannerInfo"
}
