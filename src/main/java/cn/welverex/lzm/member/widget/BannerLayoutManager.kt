/*
 * Extends a linear layout manager to scale cards by their distance from the centre and to report
 * page changes. While the manager is attached to a RecyclerView, a scroll listener rescales the
 * children on every scroll. When scrolling stops, it picks the child whose centre is nearest the
 * middle as the selected page. selected remembers the last reported page, so the listener hears
 * only real changes; scrollToPosition sets it without reporting.
 */
package cn.welverex.lzm.member.widget

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal carousel of cards: the card nearest the centre is the selected page and is drawn
 * centerScale times larger; itemSpace is the gap between cards (negative: they overlap).
 */
class BannerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    interface OnPageChangeListener {
        fun onPageScrollStateChanged(state: Int)
        fun onPageSelected(position: Int)
    }

    var itemSpace = 0
    private var centerScale = 1f
    private var listener: OnPageChangeListener? = null
    private var selected = 0

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        this.listener = listener
    }

    fun setCenterScale(scale: Float) {
        centerScale = scale
    }

    /** The cards end at the last level; an endless carousel is not offered. */
    fun setInfinite(infinite: Boolean) {
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            listener?.onPageScrollStateChanged(newState)
            // A new page is reported only once scrolling is idle, and not when the centred card is
            // the one already selected.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val position = centerPosition()
                if (position != RecyclerView.NO_POSITION && position != selected) {
                    selected = position
                    listener?.onPageSelected(position)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = scaleChildren()
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        view.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnScrollListener(scrollListener)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        selected = position
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Scales right after each layout, so the cards have their sizes before any scroll happens.
        scaleChildren()
    }

    /**
     * Adding itemSpace to each measured width changes how much horizontal room the layout gives
     * each card.
     */
    override fun getDecoratedMeasuredWidth(child: View) = super.getDecoratedMeasuredWidth(child) + itemSpace

    private fun centerPosition(): Int {
        val center = width / 2
        var best: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // Compares horizontal centres; on a tie the earlier child is kept, because the test is
            // strictly less than.
            if (best == null || Math.abs((child.left + child.right) / 2 - center) < Math.abs((best.left + best.right) / 2 - center)) best = child
        }
        return best?.let { getPosition(it) } ?: RecyclerView.NO_POSITION
    }

    private fun scaleChildren() {
        val center = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // offset runs from 0 at the centre to 1 at one card width away or more. For example,
            // with centerScale 1.2 and a width of 200, a card 100 px off gets offset 0.5 and scale
            // 1.1, and a card 300 px off gets scale 1.0.
            val offset = Math.min(1f, Math.abs((child.left + child.right) / 2f - center) / Math.max(1, child.width))
            val scale = centerScale - (centerScale - 1f) * offset
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
