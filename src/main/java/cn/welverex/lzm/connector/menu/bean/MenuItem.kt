package cn.welverex.lzm.connector.menu.bean

/**
 * A menu entry: its title, icon (a mipmap name or a URL) and where a tap jumps to.
 */
class MenuItem {
    var menuId: Int = 0
    var jumpId: Int = 0
    var jumpType: Int = 0
    var jumpUrl: String? = null
    var title: String? = null
    var description: String? = null
    var icon: String? = null
    var iconUrl: String? = null
}
