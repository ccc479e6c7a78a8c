package cn.welverex.lzm.connector.member.util

import cn.welverex.lzm.connector.R

/**
 * The badge of a membership level.
 */
object VipLevelImgUtils {
    @JvmStatic
    fun getVipLevelImg(level: String?) = R.drawable.connector_vip_level
}
