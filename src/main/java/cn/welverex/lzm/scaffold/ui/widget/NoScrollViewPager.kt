package cn.welverex.lzm.scaffold.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off, so that only the tab bar changes pages.
 */
class NoScrollViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var scanScroll = true

    fun setScanScroll(scanScroll: Boolean) {
        this.scanScroll = scanScroll
    }

    override fun onTouchEvent(ev: MotionEvent) = scanScroll && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent) = scanScroll && super.onInterceptTouchEvent(ev)

    override fun setCurrentItem(item: Int) = super.setCurrentItem(item, scanScroll)
}
