/*
 * Gathers compile-time path prefixes, one per kind of uploaded content, so callers share a single
 * folder string for each feature.
 */
package cn.welverex.lzm.connector.common.const_

/**
 * 阿里云存储
 */
object OssPrefix {
    /**
     * Values have no leading or trailing slash, so the caller adds any separator before a file
     * name.
     */
    const val USER_AVATAR = "business/usr/avatar"
    const val FACE_IMAGE = "business/user/users/faceImage"
    const val AUTH_INFO = "business/user/users/authInfo"
    const val GALLERIES = "business/info/galleries"
    const val PROPERTY = "business/prop/services"
    /**
     * This and the two shop and goods prefixes sit under ec rather than the business tree used by
     * the other entries.
     */
    const val ORDERS_REFUND = "ec/transaction/orders/refund"
    const val REPAIR_TICKETS = "business/pm/repairment/tickets"
    const val PM_TICKETS = "business/pm/tickets"
    const val REGULAR_TICKETS = "business/pm/regularization/tickets"
    const val CHECK_TASK = "business/pm/check/tasks"
    const val MEETING_ROOM = "business/meet/rooms"
    const val ADVERTISEMENT = "business/mkt/advertisements"
    const val ACT_INFOS = "business/act/infos"
    const val ACT_INTERACTIVE = "business/act/interactives"
    const val FEED_BACK = "business/info/feedback"
    const val UNION_SERVICE = "business/union/services"
    const val PRODUCT_SHOP = "ec/merchant/shops"
    const val PRODUCT_GOODS = "ec/product/goods"
    const val DISCOVERY = "business/info/discoveries"
    const val DEVICE_IMAGES = "business/pm/devices"
    const val PHOTOS = "business/info/photos"
    /**
     * A single folder under business, with no further sub-path like the other entries.
     */
    const val UGC = "business/ugc"
}
