/*
 * Mall home data, with groups parsed once from a raw map.
 */
package cn.welverex.lzm.ec.data.bean

import cn.welverex.lzm.common.data.bean.BannerInfoEntity

/**
 * 商城首页：轮播图、是否有可领的优惠券、分组。The group map holds its groups under "list".
 */
class EcIndexData(val bannerInfos: List<BannerInfoEntity>?, val hasCoupon: Boolean?, groupMap: Map<String, Any>?) {
    /**
     * groups is null when the map or its list is missing; each entry needs numeric groupId and
     * contentKind, or a cast throws.
     */
    val groups: List<GroupCategory>? = (groupMap?.get("list") as? List<*>)?.map {
        val group = it as Map<*, *>
        GroupCategory(group["groupName"] as String?, (group["groupId"] as Number).toInt(), (group["contentKind"] as Number).toInt())
    }
}
