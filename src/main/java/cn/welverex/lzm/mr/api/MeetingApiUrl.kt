package cn.welverex.lzm.mr.api

/**
 * 会议室API URL
 */
object MeetingApiUrl {

    /**
     * 获取会议室列表
     */
    const val MEETING_ROOMS = "business/meeting/v2/rooms"

    /**
     * 二期会议室详情
     */
    const val MEETING_ROOM_DETAIL = "business/meeting/v2/rooms/{roomId}"

    /**
     * 会议室已预订价格
     */
    const val MEETING_ROOM_DATA = "business/meeting/v1/rooms/{roomId}/dates"


    /**
     * 提交会议室预订（二期）
     */
    const val MEETING_ROOM_ORDER = "business/meeting/v2/orders"

    /**
     * 订单预支付
     */
    const val MEETING_ROOM_PAY = "business/meeting/v1/orders/{orderId}/prepay"

    /**
     * 获取会议室附加服务
     */
    const val MEETING_SERVICES = "business/meeting/v2/services"

    /**
     * 会议室订单列表
     */
    const val MEETING_ROOM_ORDER_LIST = "business/meeting/v1/orders"

    /**
     * 订单详情
     */
    const val MEETING_ROOM_ORDER_DETAILS = "business/meeting/v1/orders/{orderId}"
}
