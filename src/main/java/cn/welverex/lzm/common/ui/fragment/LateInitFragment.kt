/*
 * Wraps the subclass layout in a MultipleStatusLayout and holds off view setup until data arrives.
 * onCreateView builds the wrapper with a default loading view and, unless customised, a
 * tap-to-retry error view. onResume shows loading and calls loadData until the subclass calls
 * showContent, which marks the fragment loaded and runs initView once.
 */
package cn.welverex.lzm.common.ui.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.welverex.lzm.common.R

/**
 * @description 延迟初始化Fragment
 */
abstract class LateInitFragment : BaseFragment() {
    lateinit var rootView: MultipleStatusLayout
    private var init = false


    /**
     * Lazy wrapper so initView runs only the first time content is shown.
     */
    private val initView = lazy {
        initView()
    }

    abstract fun loadData()
    abstract fun initView()
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val ctx = requireContext()
        rootView = MultipleStatusLayout(ctx).apply {
            contentViewLayoutId = getLayoutId()
            customStatusLayout(this)
            useDefaultLoadingView(ctx)
            // A null id counts as -1, so the default text view is built only if customStatusLayout
            // set neither an error layout id nor an error view.
            if (errorViewLayoutId?:-1 == -1) {
                if (errorView == null) {
                    errorView = TextView(ctx).apply {
                        text = "数据加载失败，点我重试"
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        gravity = Gravity.CENTER
                        setTextColor(ContextCompat.getColor(ctx, R.color.c12))
                        setOnClickListener {
                            showLoading()
                            // Retry waits 500 ms after showing loading before calling loadData
                            // again.
                            postDelayed({
                                loadData()
                            }, 500)
                        }
                    }
                }
            }
        }
        return rootView
    }

    fun showContent() {
        // Once set, later onResume calls show content and call resume instead of reloading.
        init = true
        rootView.showContent()
        if (!initView.isInitialized()) {
            initView.value
        }
    }

    fun isShowContent() = rootView.isShowContent()

    fun showError(force: Boolean = false) {
        rootView.showError(force)
    }

    fun showEmpty(force: Boolean = false) {
        rootView.showEmpty(force)
    }

    override fun onResume() {
        super.onResume()
        if (!init) {
            rootView.showLoading()
            loadData()
        } else {
            showContent()
            resume()
        }
    }

    open fun resume() {

    }

    /**
     * 用于自定义状态布局，如错误与空界面
     */
    open fun customStatusLayout(rootView: MultipleStatusLayout) {

    }

    override fun setup() {
    }
}
