/*
 * Holds relative request paths for user access status, user access groups and the advertisement
 * list.
 */
package cn.welverex.lzm.entrance.api

/**
 * 门禁相关api
 */
object EntranceApi {
    const val GUARD_STATUS = "business/v1/access/user/status"
    const val FLOOR_INFO = "business/v3/access/user/groups"
    const val BANNER = "business/v1/mkt/advertisements/list"
}
