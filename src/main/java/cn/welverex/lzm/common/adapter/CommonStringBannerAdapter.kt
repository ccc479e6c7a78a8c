package cn.welverex.lzm.common.adapter

import android.view.ViewGroup
import android.widget.ImageView

import com.youth.banner.adapter.BannerAdapter

/**
 * A banner of image URLs; with childClickAble a tap opens the images in the browser.
 */
class CommonStringBannerAdapter(private val urls: MutableList<String>, private val childClickAble: Boolean) :
        BannerAdapter<String, BannerViewHolder>(urls) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int) =
            BannerViewHolder(ImageView(parent.context), urls, childClickAble)

    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        holder.bind(data, position)
    }
}
