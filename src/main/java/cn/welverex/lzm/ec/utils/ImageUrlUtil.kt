/*
 * Turns a comma-separated URL string, or a list of banner entities, into an array of image URLs; a
 * null or empty string, or a null list, gives null.
 */
package cn.welverex.lzm.ec.utils

import cn.welverex.lzm.common.data.bean.BannerInfoEntity

object ImageUrlUtil {
    /**
     * 转换成图片地址列表
     */
    fun convert(imgUrls: String?): Array<String>? = if (imgUrls.isNullOrEmpty()) null else imgUrls.split(",").toTypedArray()

    /**
     * 获取图片地址列表
     */
    fun convertInfo(infos: List<BannerInfoEntity>?): Array<String?>? = if (infos == null) null else Array(infos.size) { infos[it].imageUrl }
}
