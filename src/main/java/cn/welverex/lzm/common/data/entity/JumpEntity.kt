package cn.welverex.lzm.common.data.entity

/**
 * A jump: its code and what the target reads (id, menuId, url, title, jumpInfo).
 */
class JumpEntity(var jumpCode: Int = 0, var id: Int = 0) {
    var menuId = 0
    var url: String? = null
    var title: String? = null
    var jumpInfo: String? = null
}
