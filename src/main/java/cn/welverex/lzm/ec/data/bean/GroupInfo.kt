package cn.welverex.lzm.ec.data.bean

/**
 * 产品分类实体
 *
 * @Class: GroupInfo
 * @Description: 产品分类实体
 */
data class GroupInfo(var groupName: String?, var groupId: Int, var goodsList: List<GoodsInfo>?)
