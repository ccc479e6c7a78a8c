/*
 * A banner: a ViewPager of images built from a URL array, with a row of dots over its bottom
 * centre. setImagesUrl rebuilds the dots and sets a new adapter. Each page change recolours the
 * dots and tells the change listener. startPlay posts a runnable that advances one page every 3 s
 * and reposts itself until stopPlay or detachment removes it.
 */
package cn.welverex.lzm.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.welverex.lzm.common.R
import cn.welverex.lzm.common.util.loadPath

/**
 * 图片轮播：一页一张图，下方圆点指示当前页，自动播放时每 3 秒翻一页
 */
class Kanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Gets the tapped image view and the position of its page.
     */
    interface ClickItemListener {
        fun onClick(view: View, position: Int)
    }

    private val pager = ViewPager(context)
    private val dots = LinearLayout(context)
    /**
     * Shared with ImageAdapter, which reads it each time it builds a page.
     */
    private var urls: Array<String> = arrayOf()
    private var listener: ClickItemListener? = null
    private var changeListener: ItemChangeListener? = null
    /**
     * Keeps startPlay from posting a second runnable, which would make pages advance twice as
     * often.
     */
    private var playing = false
    private val next = object : Runnable {
        override fun run() {
            // Wraps to the first page: with 3 URLs, page 2 goes to (2 + 1) % 3 = 0. With one or no
            // URL it does not move.
            if (urls.size > 1) pager.currentItem = (pager.currentItem + 1) % urls.size
            // Reposts on every run, even with one or no URL, so the loop lasts until
            // removeCallbacks stops it.
            postDelayed(this, 3000)
        }
    }

    init {
        // The pager fills the view, and the dots are added after it so they draw on top.
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(dots, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Runs for swipes and automatic moves alike, so the dots and the listener always
                // follow the shown page.
                selectDot(position)
                changeListener?.onChange(position)
            }
        })
    }

    fun setOnItemClickListener(listener: ClickItemListener) {
        this.listener = listener
    }

    /** Told the shown item's position each time it changes. */
    interface ItemChangeListener {
        fun onChange(item: Int)
    }

    fun setOnItemChangeListener(listener: ItemChangeListener) {
        changeListener = listener
    }

    /**
     * A null list becomes an empty array, which clears the banner.
     */
    fun setImagesUrl(urls: List<String>?) = setImagesUrl(urls.orEmpty().toTypedArray())

    fun setShowDots(show: Boolean) {
        dots.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setImagesUrl(urls: Array<String>) {
        this.urls = urls
        dots.removeAllViews()
        // Each dot is a 6 dp square with half that as side margins and a full dot size below.
        val size = (6 * resources.displayMetrics.density).toInt()
        urls.forEach { _ ->
            dots.addView(View(context), LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, size) })
        }
        pager.adapter = ImageAdapter()
        // Marks the first dot to match the first page of the fresh adapter.
        selectDot(0)
    }

    private fun selectDot(position: Int) {
        for (i in 0 until dots.childCount) {
            // The current page's dot gets R.color.c1 as its background and all other dots
            // R.color.c9.
            dots.getChildAt(i).setBackgroundResource(if (i == position) R.color.c1 else R.color.c9)
        }
    }

    fun startPlay() {
        // A second call while playing does nothing.
        if (playing) return
        playing = true
        postDelayed(next, 3000)
    }

    fun stopPlay() {
        playing = false
        // Removing the pending runnable means no page moves after stopping.
        removeCallbacks(next)
    }

    override fun onDetachedFromWindow() {
        // Stops the loop when the view leaves the window; startPlay must be called again after it
        // is reattached.
        stopPlay()
        super.onDetachedFromWindow()
    }

    private inner class ImageAdapter : PagerAdapter() {
        override fun getCount() = urls.size

        /**
         * Each page is the ImageView that instantiateItem returns, so the view and the key are the
         * same object.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // The banner placeholder is shown both while loading and when loading fails.
            image.loadPath(urls[position]) {
                placeholder(R.mipmap.placeholder_banner)
                error(R.mipmap.placeholder_banner)
            }
            // The position is captured when the page is built and matches its index in urls.
            image.setOnClickListener { listener?.onClick(it, position) }
            container.addView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return image
        }

        /**
         * ViewPager keeps only pages near the current one, and dropped pages are removed from the
         * container here.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }
}
