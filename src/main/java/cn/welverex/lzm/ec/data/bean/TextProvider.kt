package cn.welverex.lzm.ec.data.bean

/**
 * Gives the text a list row shows for an item.
 */
interface TextProvider {
    fun getText(): String
}
