/*
 * Lays rows out as LinearLayoutManager does and, after every layout pass and scroll step, rescales
 * each visible child by its distance from the list's centre line. A LinearSnapHelper makes
 * scrolling settle with one row centred. When scrolling goes idle, the centred row and its adapter
 * position go to the listener, which is not called on first layout.
 */
package cn.welverex.lzm.user.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A wheel picker: itemCount rows show, the row that stops in the middle is the chosen one, and
 * rows away from it shrink by scale (and fade, with alpha).
 */
class PickerLayoutManager(context: Context, recyclerView: RecyclerView, orientation: Int, reverseLayout: Boolean,
                          private val itemCount: Int, private val scale: Float, private val alpha: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * Attached at construction, so the RecyclerView passed in must be the one this manager lays
     * out; otherwise findSnapView and the layout work on different lists.
     */
    private val snapHelper = LinearSnapHelper().apply { attachToRecyclerView(recyclerView) }
    private var listener: OnSelectedViewListener? = null

    fun interface OnSelectedViewListener {
        fun onSelectedView(view: View, position: Int)
    }

    fun setOnSelectedViewListener(listener: OnSelectedViewListener) {
        this.listener = listener
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        shape()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
            super.scrollVerticallyBy(dy, recycler, state).also { shape() }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
            super.scrollHorizontallyBy(dx, recycler, state).also { shape() }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) snapHelper.findSnapView(this)?.let { listener?.onSelectedView(it, getPosition(it)) }
    }

    private fun shape() {
        val vertical = orientation == RecyclerView.VERTICAL
        val size = if (vertical) height else width
        val middle = size / 2f
        // span is half of itemCount row slots. With a height of 500 and itemCount 5, integer
        // division gives 100, and 100 times 5 over 2 gives 250. coerceAtLeast keeps a zero size
        // before the first layout from making span 0.
        val span = (size / itemCount.coerceAtLeast(1)).coerceAtLeast(1) * itemCount / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val centre = if (vertical) (child.top + child.bottom) / 2f else (child.left + child.right) / 2f
            // Distance is capped at one span, so every row further out gets the smallest factor, 1
            // - scale. With scale 0.3, a centre 200 px off gives away 0.8 and factor 0.76, while
            // the middle row stays at 1.
            val away = (kotlin.math.abs(centre - middle) / span).coerceAtMost(1f)
            val factor = 1 - scale * away
            child.scaleX = factor
            child.scaleY = factor
            if (alpha) child.alpha = factor
        }
    }
}
