package cn.welverex.lzm.common.adapter

import android.content.Context

import cn.welverex.lzm.common.data.bean.BannerInfoEntity

/**
 * The rounded-corner banner of the tairan home page: a [CommonBannerAdapter] taking the context
 * first.
 */
class ConnerBannerAdapter(context: Context, list: List<BannerInfoEntity>, radiusDp: Int) :
    CommonBannerAdapter(list, context, radiusDp)
