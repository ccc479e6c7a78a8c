/*
 * Lists route paths for the peripheral and platform service screens, all under "/pservice/". Each
 * path ends in an activity name.
 */
package cn.welverex.lzm.common.route

object PlatformServicePath {

    /**
     * The peripheral tab and detail paths sit apart from the commented platform service entries
     * below.
     */
    const val PERIPHERAL_SERVICE_TAB = "/pservice/PeripheralServiceTabActivity"
    const val PERIPHERAL_SERVICE_DETAIL = "/pservice/PeripheralServiceDetailActivity"

    /**
     * 平台服务
     */
    const val PLATFORM_SERVICE_ENTR = "/pservice/PlatformServiceActivity"
    /**
     * 服务动态列表
     */
    const val PLATFORM_SERVICE_NEWS = "/pservice/ServiceNewsActivity"
    /**
     * 服务动态列表 - 历史动态、更多服务
     */
    const val PLATFORM_SERVICE_NEWS_TAB = "/pservice/ServiceNewsTabActivity"
    /**
     * 动态详情页面
     */
    const val PLATFORM_SERVICE_CONTENT = "/pservice/ServiceContentActivity"

}
