package cn.welverex.lzm.connector.menu.bean

/** Recommended goods of one kind. */
data class GoodsGroup(val groupName: String? = null, val goods: List<Goods> = listOf())
