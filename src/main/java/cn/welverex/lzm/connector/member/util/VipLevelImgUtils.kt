package cn.welverex.lzm.connector.member.util

import android.widget.ImageView

import cn.welverex.lzm.connector.R

/**
 * The badge of a membership level.
 */
object VipLevelImgUtils {
    @JvmStatic
    fun getVipLevelImg(level: String?) = R.drawable.connector_vip_level

    /** The background of a level's header. */
    @JvmStatic
    fun getVipLevelBgImg(level: String?) = R.drawable.connector_vip_level_bg
}

/** Shows the badge of the membership level. */
fun ImageView.setVipLevelImg(level: String?) = setImageResource(VipLevelImgUtils.getVipLevelImg(level))

@JvmName("setVipLevelImgOf") fun setVipLevelImg(imageView: ImageView, level: String?) = imageView.setVipLevelImg(level)
