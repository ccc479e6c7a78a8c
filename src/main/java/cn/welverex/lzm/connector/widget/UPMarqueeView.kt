package cn.welverex.lzm.connector.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper

/**
 * A vertical marquee: shows its views one at a time, each scrolling up in turn every 3 seconds.
 */
class UPMarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    init {
        flipInterval = 3000
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    /** Replaces the views shown; more than one starts the scrolling. */
    fun setViews(views: List<View>) {
        stopFlipping()
        removeAllViews()
        views.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            addView(it)
        }
        if (views.size > 1) startFlipping()
    }

    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = 500 }
}
