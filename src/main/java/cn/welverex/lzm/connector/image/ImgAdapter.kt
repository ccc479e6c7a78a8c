/*
 * Binds a list of image paths or URLs into a RecyclerView row layout and loads each with Coil,
 * from disk for local paths and by address otherwise. Rounded corners are used unless the square
 * flag is set. Tapping any image joins all items into one comma-separated string. That string is
 * cached in imgUrls, passed through ImageBrowseActivity.splitImageUrl, and opened in the browser
 * at the tapped position.
 */
package cn.welverex.lzm.connector.image

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import cn.welverex.lzm.common.R
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.connector.util.EventCollectUtil

import coil.request.LoadRequestBuilder
import coil.transform.RoundedCornersTransformation

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.io.File

/**
 * 图片列表适配器
 */
class ImgAdapter : CommonAdapter<String> {
    /**
     * Set only by the three-argument constructor; when true, images load without the
     * rounded-corner transformation.
     */
    private var square = false
    /**
     * Filled on the first tap and reused while non-empty, so later taps do not rebuild it from
     * datas.
     */
    private var imgUrls: String = ""

    constructor(context: Context, datas: List<String>) : super(
        context,
        R.layout.item_img,
        datas
    ) {
    }

    /**
     * @param square 是否以正方形显示
     */
    constructor(context: Context, datas: List<String>, square: Boolean) : super(
        context,
        R.layout.item_img,
        datas
    ) {
        this.square = square
    }

    /**
     * A null or empty s skips image loading, but the click listener is still attached.
     */
    override fun convert(holder: ViewHolder, s: String?, position: Int) {
        if (!square) {
            // Non-square images are shown with rounded corners
            val target = holder.getView<ImageView>(R.id.iv)
            val coilLoader = UiUtils.coilLoader
            if (!s.isNullOrEmpty()) {
                // Local paths are wrapped in File so Coil reads from disk; other strings are
                // handed to Coil as the data value.
                if (FileUtl.isLocalPath(s)) {
                    coilLoader.execute(
                        LoadRequestBuilder(target.context).data(File(s)).target(target).apply {
                            // Uses a radius of 4f for each of the four corners.
                            transformations(RoundedCornersTransformation(4f, 4f, 4f, 4f))
                        }.build()
                    )
                } else {
                    coilLoader.execute(
                        LoadRequestBuilder(target.context).data(s).target(target).apply {
                            transformations(RoundedCornersTransformation(4f, 4f, 4f, 4f))
                        }.build()
                    )
                }
            }
        } else {
            val target = holder.getView<ImageView>(R.id.iv)
            val coilLoader = UiUtils.coilLoader
            if (!s.isNullOrEmpty()) {
                if (FileUtl.isLocalPath(s)) {
                    coilLoader.execute(
                        LoadRequestBuilder(target.context).data(File(s)).target(target).build()
                    )
                } else {
                    coilLoader.execute(
                        LoadRequestBuilder(target.context).data(s).target(target).build()
                    )
                }
            }
        }
        holder.getView<View>(R.id.iv).setOnClickListener { v ->
            EventCollectUtil.onEventCount(mContext, "goods_pass_view_photo")
            // For example, datas ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg".
            if (TextUtils.isEmpty(imgUrls)) {
                for (i in datas.indices) {
                    if (i == 0)
                        imgUrls = datas[i]
                    else
                        imgUrls = "$imgUrls,${datas[i]}"
                }
            }
            // Casts mContext to Activity, so the adapter must be built with an Activity context or
            // this click throws ClassCastException.
            ImageBrowseActivity.launch(
                mContext as Activity,
                v,
                ImageBrowseActivity.splitImageUrl(imgUrls),
                position
            )
        }
    }
}
