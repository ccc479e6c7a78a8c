package cn.welverex.lzm.scaffold.data.bean

/**
 * Tab title colours, as Color.parseColor reads them.
 */
data class TitleColor(val normal: String = "#999999", val activated: String = "#333333")
