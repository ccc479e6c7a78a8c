/*
 * Keeps one TextView per ViewPager page in a horizontal row and redraws the selection when the
 * page changes. setViewPager registers a page listener and calls refresh. refresh rebuilds the
 * tabs only when their count differs from the adapter's, then reapplies width, text size and
 * colour to each tab. onDraw paints a line under the current tab in textSelColor. Every style
 * setter calls refresh, so styles can be set before or after the pager.
 */
package cn.welverex.lzm.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager 的标签栏：每页一个标题，点击切换，选中的标签文字变色并带下划线
 */
class PagerSlidingTabStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    var tabWidth: Int = 0
        set(value) { field = value; refresh() }
    var indicatorPadding: Int = 0
        set(value) { field = value; refresh() }
    var textSize: Int = 0
        set(value) { field = value; refresh() }
    var textColor: Int = 0xFF999999.toInt()
        set(value) { field = value; refresh() }
    var textSelColor: Int = 0xFF333333.toInt()
        set(value) { field = value; refresh() }

    private val tabs = LinearLayout(context)
    /**
     * The line is 2dp thick, and the same value lifts the line off the bottom edge in onDraw.
     */
    private val paint = Paint().apply { strokeWidth = 2 * resources.displayMetrics.density }
    private var pager: ViewPager? = null

    init {
        isHorizontalScrollBarEnabled = false
        // A container skips its own onDraw by default; without this call the underline is never
        // painted.
        setWillNotDraw(false)
        addView(tabs)
    }

    fun setViewPager(pager: ViewPager?) {
        // A null pager returns before the assignment, so the previous pager stays. Each call adds
        // one more page listener to the pager it is given.
        this.pager = pager ?: return
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = refresh()
        })
        refresh()
    }

    private fun refresh() {
        invalidate()
        // Invalidates first so the underline moves even when there is no adapter yet; with no
        // adapter nothing else changes.
        val adapter = pager?.adapter ?: return
        // Titles are read only when the tabs are rebuilt, and that happens only when the page
        // count changes.
        if (tabs.childCount != adapter.count) {
            tabs.removeAllViews()
            for (i in 0 until adapter.count) {
                tabs.addView(TextView(context).apply {
                    text = adapter.getPageTitle(i)
                    gravity = Gravity.CENTER
                    setOnClickListener { pager?.currentItem = i }
                })
            }
        }
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).apply {
                // A tabWidth of 0 or less lets each tab wrap its title; a textSize of 0 or less
                // keeps the TextView's default size.
                layoutParams = LinearLayout.LayoutParams(if (tabWidth > 0) tabWidth else LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                if (textSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                setTextColor(if (i == pager?.currentItem) textSelColor else textColor)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draws nothing when there is no pager or no tab exists at the current index, for example
        // before the first rebuild.
        val tab = tabs.getChildAt(pager?.currentItem ?: return) ?: return
        paint.color = textSelColor
        val y = height - paint.strokeWidth
        // The line is inset by indicatorPadding at each end: a tab spanning 0 to 200 with padding
        // 20 gets a line from 20 to 180.
        canvas.drawLine((tab.left + indicatorPadding).toFloat(), y, (tab.right - indicatorPadding).toFloat(), y, paint)
    }
}
