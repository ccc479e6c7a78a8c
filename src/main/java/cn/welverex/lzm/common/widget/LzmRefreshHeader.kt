/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a status line and a frame-by-frame
 * animation. The view is inflated once at construction and returned from getView. The animation is
 * assembled from drawables listed in an array resource. The refresh layout drives the header
 * through onStateChanged, which swaps the status text, starts the animation on release and rewinds
 * it on None, and through onFinish, which shows success or failure.
 */
package cn.welverex.lzm.common.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.welverex.lzm.common.R

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class LzmRefreshHeader(private val context: Context) : RefreshHeader {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private lateinit var rlRoot: RelativeLayout
    private lateinit var tvStatus: TextView
    private lateinit var ivAnim: ImageView
    private lateinit var animationDrawable: AnimationDrawable

    init {
        initView()
    }

    private fun initView() {
        rlRoot = inflater.inflate(R.layout.lzm_refresh_header, null) as RelativeLayout
        tvStatus = rlRoot.findViewById(R.id.tvStatus)
        ivAnim = rlRoot.findViewById(R.id.iv_anim)
        animationDrawable = AnimationDrawable()
        getRes().forEach {
            val drawable = context.getDrawable(it)
            // Each frame is shown for 17 ms, so a list of 30 frames plays in about half a second.
            animationDrawable.addFrame(drawable!!, 17)
        }
        ivAnim.setImageDrawable(animationDrawable)
    }

    override fun getView(): View {
        return rlRoot
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move with the pulled content instead of staying fixed behind
        // it.
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (success) {
            tvStatus.text = "刷新成功"
        } else {
            tvStatus.text = "刷新失败"
        }
        return 800//延迟800毫秒之后再弹回
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // States not listed here leave both the text and the animation unchanged.
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                tvStatus.text = "继续下拉刷新"
            }
            RefreshState.ReleaseToRefresh -> {
                tvStatus.text = "释放开始刷新"
            }
            RefreshState.Refreshing -> {
                tvStatus.text = "正在刷新"
            }
            RefreshState.RefreshFinish -> {
                tvStatus.text = "刷新完成"

            }
            RefreshState.RefreshReleased -> {
                // Playback starts when the header is released, and the frames keep looping until
                // the None state stops them.
                animationDrawable.start()
            }
            RefreshState.None -> {
                // Rewinding to frame 0 before stopping makes the next pull start from the first
                // frame rather than wherever playback halted.
                animationDrawable.selectDrawable(0)
                animationDrawable.stop()
            }
        }
    }


    private fun getRes(): IntArray {
        // Each entry of the array is read as a resource id, and an entry without one becomes -1.
        // The typed array is recycled once the ids are copied out.
        val typeArray = context.resources.obtainTypedArray(R.array.refresh_header_animation)
        val len = typeArray.length()
        val ids = IntArray(len)
        for (i in 0 until len) {
            ids[i] = typeArray.getResourceId(i, -1)
        }
        typeArray.recycle()
        return ids
    }
}
