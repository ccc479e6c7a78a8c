package cn.welverex.lzm.ec.data.bean

/**
 * 首页分组，contentKind 1：商品，2：店铺
 */
data class GroupCategory(var groupName: String?, var groupId: Int, var contentKind: Int)
