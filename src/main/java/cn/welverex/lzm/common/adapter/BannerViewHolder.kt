/*
 * Shows one banner image that fills its parent, loaded from a URL with Coil, with rounded corners
 * when a non-zero radius is given. When built as clickable, a tap opens the image browser over the
 * whole path list, starting at the position last bound.
 */
package cn.welverex.lzm.common.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.R
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.loadRound

import coil.api.load

class BannerViewHolder(
        var view: ImageView,
        pathList: List<String>? = null,
        clickAble: Boolean = false,
        private val radius: Int = 0
) : RecyclerView.ViewHolder(view) {
    /**
     * bind sets this and the click listener reads it, so a tap opens the browser at the most
     * recently bound position.
     */
    private var index = 0
    private var path: String? = null

    init {
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        this.view.scaleType = ImageView.ScaleType.FIT_XY
        if (clickAble) {
            this.view.setOnClickListener {
                val activity = this.view.context as? Activity ?: return@setOnClickListener
                // The tap does nothing if the view's context is not an Activity or the path list
                // is null or empty.
                if (pathList.isNullOrEmpty()) return@setOnClickListener
                ImageBrowseActivity.launch(activity, this.view, pathList, index)
            }
        }
    }

    fun bind(path: String, position: Int) {
        this.path = path
        this.index = position
        // A radius of 0 uses a plain load and any other value uses loadRound. Both show the same
        // placeholder while loading and on error.
        if (radius == 0) {
            view.load(path) {
                placeholder(R.mipmap.placeholder_banner)
                error(R.mipmap.placeholder_banner)
            }
        } else {
            view.loadRound(path, radius) {
                placeholder(R.mipmap.placeholder_banner)
                error(R.mipmap.placeholder_banner)
            }
        }
    }
}
