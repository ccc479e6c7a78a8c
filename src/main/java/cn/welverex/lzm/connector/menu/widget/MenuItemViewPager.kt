/*
 * Splits a section's item views into pages of columnNum each, stacked in this frame with only the
 * current page visible. bind rebuilds them and shows the first; resume starts the self-reposting
 * turn and pause stops it.
 */
package cn.welverex.lzm.connector.menu.widget

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.menu.bean.showTitle

/**
 * A section's items shown a page at a time (a page holds columnNum of them); while resumed the
 * pages turn every few seconds.
 */
class MenuItemViewPager(context: Context) : FrameLayout(context) {
    private var pages: List<LinearLayout> = listOf()
    private var current = 0
    private val turn = object : Runnable {
        override fun run() {
            // With 5 items at 2 per page there are 3 pages, shown in the order 0, 1, 2, 0; a
            // single page stays in place.
            if (pages.size > 1) show((current + 1) % pages.size)
            postDelayed(this, 3000)
        }
    }

    fun bind(menu: MenuBean, tvTitle: TextView) {
        menu.showTitle(tvTitle)
        // columnNum is truncated and kept at least 1: 2.7 gives 2 per page, and 0 gives 1.
        val perPage = menu.columnNum.toInt().coerceAtLeast(1)
        removeAllViews()
        pages = menu.viewList.chunked(perPage).map { views ->
            LinearLayout(context).apply {
                views.forEach { addView(it.detach(), LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
                weightSum = perPage.toFloat()
                this@MenuItemViewPager.addView(this)
            }
        }
        show(0)
    }

    private fun show(page: Int) {
        current = page
        pages.forEachIndexed { i, view -> view.visibility = if (i == page) VISIBLE else GONE }
    }

    fun resume() {
        removeCallbacks(turn)
        postDelayed(turn, 3000)
    }

    fun pause() {
        removeCallbacks(turn)
    }
}
