/*
 * Turns a menu group into at most six image tiles, reusing ImageViews cached in the factory across
 * calls. On the main thread it first grows the cache to the menu count, then hides surplus cached
 * views, binds each menu's icon and item to its view, and returns the views in use. Clicking a
 * tile routes using the menu item stored as its tag.
 */
package cn.welverex.tairan.index.adapter.factory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.connector.menu.service.IndexVm
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.tairan.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class TrEnterpriseViewFactory : MenuItemViewFactory {

    /**
     * Cached views persist across calls; the view at index i shows the menu at index i.
     */
    private val viewList = ArrayList<ImageView>()

    override suspend fun createItemViews(
        context: Context,
        indexVm: IndexVm,
        owner: LifecycleOwner,
        menuGroup: MenuGroup
    ): List<View> {
        // Only the first six menus are kept; subList is a view over the group's list, not a copy.
        val menus = if (menuGroup.menus.size > 6) {
            menuGroup.menus.subList(0, 6)
        } else {
            menuGroup.menus
        }
        val viewList = viewList
        return withContext(Dispatchers.Main) {
            val visibleViewList = ArrayList<View>()
            if (menus.isEmpty()) {
                return@withContext visibleViewList
            }
            // With 3 menus and 5 cached views, diff is -2 and indices 4 and 3 are hidden; with 6
            // menus and 2 cached, four views are created.
            val diff = menus.size - viewList.size
            if (diff > 0) {
                repeat(diff) {
                    val view = newImageView(context)
                    view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener removes itself, so the height is set from the first
                            // layout's width only; a width of 508 gives a height of 200.
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            val width = view.width
                            val layoutParams = view.layoutParams
                            // keep a fixed width:height ratio of 2.54
                            val height = (width / 2.54).toInt()
                            // Setting layoutParams triggers another layout, so it is skipped when
                            // the height already matches.
                            if (layoutParams.height != height) {
                                layoutParams.height = height
                                view.layoutParams = layoutParams
                            }
                        }
                    })
                    viewList.add(view)
                }
            }
            // withContext returns only after this child coroutine finishes, so visibleViewList is
            // filled before it is returned.
            launch(Dispatchers.Main.immediate) {
                if (diff < 0) {
                    val size = abs(diff)
                    repeat(size) {
                        val index = viewList.size - 1 - it
                        if (index >= 0) {
                            viewList[index].visibility = View.GONE
                        }
                    }
                }
                menus.indices.forEach {
                    val imageView = viewList[it]
                    val menuItem = menus[it]
                    imageView.loadRound(menuItem.iconUrl, 2) {
                        placeholder(R.mipmap.placeholder_banner)
                    }
                    // The click listener from newImageView reads this tag to pick the route.
                    imageView.tag = menuItem
                    imageView.visibility = View.VISIBLE
                    visibleViewList.add(imageView)
                }
            }
            visibleViewList
        }
    }

    private fun newImageView(context: Context): ImageView {
        val padding = context.dp2px(1)
        val imageView = ImageView(context).apply {
            setPadding(padding, padding, padding, padding)
            setBackgroundResource(R.drawable.bg_gray_stroke_4dp)
            // The height stays WRAP_CONTENT until the layout listener replaces it.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        imageView.setOnClickListener {
            val tag = imageView.tag
            // A missing or non-MenuItem tag is passed on as null.
            RouterJumpUtil.onMenuItemJump(context, tag as? MenuItem)
        }
        return imageView
    }

    override fun refresh() {

    }

}
