/*
 * Names the route paths of the push service and its test service.
 */
package cn.welverex.lzm.common.route

object PushPath {
    /**
     * 推送服务
     */
    const val PUSH_SERVICE_IMPL = "/push/service"
    /**
     * 消息推送测试service
     */
    const val PUSH_TEST_SERVICE_IMPL = "/push/NotificationService"
}
