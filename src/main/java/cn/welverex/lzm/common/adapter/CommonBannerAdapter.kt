package cn.welverex.lzm.common.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import cn.welverex.lzm.common.data.bean.BannerInfoEntity

import com.youth.banner.adapter.BannerAdapter

/**
 * A banner of [BannerInfoEntity] images, with corners rounded by radiusDp (0: square corners);
 * the banner placeholder shows while an image loads or when it fails.
 */
open class CommonBannerAdapter @JvmOverloads constructor(
    list: List<BannerInfoEntity>,
    private val context: Context,
    private val radiusDp: Int = 0
) : BannerAdapter<BannerInfoEntity, BannerViewHolder>(list) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) =
        BannerViewHolder(ImageView(context), radius = radiusDp)

    override fun onBindView(holder: BannerViewHolder, data: BannerInfoEntity, position: Int, size: Int) {
        holder.bind(data.imageUrl ?: "", position)
    }
}
