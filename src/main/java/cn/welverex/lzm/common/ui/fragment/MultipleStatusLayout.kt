/*
 * Frame layout that keeps up to five status views (content, loading, empty, error, no network) and
 * shows one at a time. Each status view is created lazily on the first switch to that status. An
 * assigned View wins over a layout id, and either one is then added as a child, with match-parent
 * params unless params were given. switchStatus makes the requested view visible and hides only
 * views that already exist. Each view is resolved once, so the setters, the useDefault methods and
 * the id fields must be set before that status is first shown.
 */
package cn.welverex.lzm.common.ui.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.welverex.lzm.common.R

/**
 * 多状态切换布局
 * 1、不做滑动处理
 * 2、可指定五个状态View：内容布局、加载中、加载失败、无网络、空布局
 *      指定xml布局的方法有两种，一种是通过指定各个状态View的ContentViewLayoutId、LoadViewLayoutId、EmptyViewLayoutId、ErrorViewLayoutId
 *      另一种是各个状态View的属性ContentView、LoadView、EmptyView、ErrorView
 *      另外，属性优先级高于ViewLayoutId
 *
 */
class MultipleStatusLayout(context: Context, attr: AttributeSet? = null) : FrameLayout(context, attr) {

    companion object{
        /**
         * Marks an absent layout id and, in currentStatus, that no status has been shown yet.
         */
        const val INVALID_ID = -1   // 默认ID

        const val SHOW_CONTENT = 1  // 显示内容视图
        const val SHOW_LOADING = 2  // 显示加载视图
        const val SHOW_EMPTY = 3    // 显示空布局视图
        const val SHOW_ERROR = 4    // 显示出错提示视图
        const val SHOW_NO_NETWORK = 5   // 显示无网络视图
    }

    private val inflater = LayoutInflater.from(context)

    // 视图
    var contentView: View? = null   // 内容视图
    var contentViewParams: FrameLayout.LayoutParams? = null
    var contentViewLayoutId: Int? = null

    var loadingView: View? = null   // 加载视图
    var loadingViewParams: FrameLayout.LayoutParams? = null
    var loadViewLayoutId: Int? = null

    var emptyView: View? = null // 空布局视图
    var emptyViewParams: FrameLayout.LayoutParams? = null
    var emptyViewLayoutId: Int? = null

    var errorView: View? = null // 错误视图
    var errorViewParams: FrameLayout.LayoutParams? = null
    var errorViewLayoutId: Int? = null

    var noNetworkView: View? = null // 无网络视图
    var noNetworkViewParams: FrameLayout.LayoutParams? = null
    var noNetworkViewLayoutId: Int? = null


    /**
     * The lambda reads the view, id and params fields at the first read of value, so later changes
     * to them are ignored; a null result is kept too.
     */
    private val contentShowView: Lazy<View?> = lazy { getView(contentView, contentViewLayoutId, contentViewParams) }
    private val loadingShowView: Lazy<View?> = lazy { getView(loadingView, loadViewLayoutId, loadingViewParams) }
    private val emptyShowView: Lazy<View?> = lazy { getView(emptyView, emptyViewLayoutId, emptyViewParams) }
    private val errorShowView: Lazy<View?> = lazy { getView(errorView, errorViewLayoutId, errorViewParams) }
    private val noNetworkShowView: Lazy<View?> = lazy { getView(noNetworkView, noNetworkViewLayoutId, noNetworkViewParams) }

    /**
     * Links each status code to its lazy view so switchStatus can show one and hide the rest in
     * one pass.
     */
    private val viewList: List<Pair<Int, Lazy<View?>>> = listOf(
                Pair(SHOW_LOADING, loadingShowView),
                Pair(SHOW_EMPTY, emptyShowView),
                Pair(SHOW_ERROR, errorShowView),
                Pair(SHOW_NO_NETWORK, noNetworkShowView),
                Pair(SHOW_CONTENT, contentShowView)
        )

    var contentViewShowed = contentShowView.isInitialized() // 主页是否显示
    /**
     * Starting at INVALID_ID means the first switchStatus call is never skipped, whatever its
     * status.
     */
    private var currentStatus = INVALID_ID

    init {

        // A missing attribute yields INVALID_ID, so each id field holds a value after
        // construction.
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.MultipleStatusLayout)
        contentViewLayoutId = typedArray.getResourceId(R.styleable.MultipleStatusLayout_contentLayoutId, INVALID_ID)
        loadViewLayoutId = typedArray.getResourceId(R.styleable.MultipleStatusLayout_loadingLayoutId, INVALID_ID)
        emptyViewLayoutId = typedArray.getResourceId(R.styleable.MultipleStatusLayout_emptyLayoutId, INVALID_ID)
        errorViewLayoutId = typedArray.getResourceId(R.styleable.MultipleStatusLayout_errorLayoutId, INVALID_ID)
        noNetworkViewLayoutId = typedArray.getResourceId(R.styleable.MultipleStatusLayout_noNetworkLayoutId, INVALID_ID)
        typedArray.recycle()
    }

    /**
     * 使用加载默认视图
     */
    fun useDefaultLoadingView(context: Context, force:Boolean = false){
        // Without force, the default is built only when there is neither a usable layout id nor a
        // view, so an XML layout or custom view wins; once loading has been shown, a new default
        // is never displayed.
        if((force || ((loadViewLayoutId == null || loadViewLayoutId == INVALID_ID) && loadingView == null))){
            loadingView = android.widget.TextView(context).apply {
                text = "正在玩命加载数据..."
                textSize = 15f
                setTextColor(ContextCompat.getColor(context,R.color.c12))
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * 使用加载错误默认视图
     * @param force 是否强制覆盖已自定义布局视图
     * @param loadData 重新加载数据方法
     */
    fun useDefaultErrorView(context: Context, force:Boolean = false, loadData: () -> Unit){
        if(force || ((errorViewLayoutId == null || errorViewLayoutId == INVALID_ID) && errorView == null)){
            errorView = android.widget.TextView(context).apply {
                text = "数据加载失败，点我重试"
                textSize = 15f
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context,R.color.c12))
                // A tap switches this layout to loading and calls loadData 500 ms later.
                setOnClickListener(ReloadClickListener(this,this@MultipleStatusLayout,context,loadData))
            }
        }
    }

    fun useDefaultNoNetworkView(context: Context,force:Boolean = false,loadData: () -> Unit){
        // Same rule as the error default: an XML id or a set view blocks it unless force is true.
        if(force || ((noNetworkViewLayoutId == null || noNetworkViewLayoutId == INVALID_ID) && noNetworkView == null)) {
            noNetworkView = android.widget.TextView(context).apply {
                text = "网络未连接，请检查网络"
                textSize = 15f
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context,R.color.c12))
                setOnClickListener(ReloadClickListener(this, this@MultipleStatusLayout,context, loadData))
            }
        }
    }

    fun useDefaultEmptyView(context: Context, force:Boolean = false){
        if((force || ((emptyViewLayoutId == null || emptyViewLayoutId == INVALID_ID) && emptyView == null))){
            emptyView = android.widget.TextView(context).apply {
                text = "这里没有数据"
                textSize = 15f
                setTextColor(ContextCompat.getColor(context,R.color.c12))
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * 设置内容视图
     */
    fun setContentView(view: View, params: FrameLayout.LayoutParams){
        // Only stored here; it is added as a child on the first showContent, and only if content
        // was not resolved before.
        contentView = view
        contentViewParams = params
    }
    /**
     * 设置加载视图
     */
    fun setLoadingView(view: View, params: FrameLayout.LayoutParams){
        loadingView = view
        loadingViewParams = params
    }
    /**
     * 设置空数据视图
     */
    fun setEmptyView(view: View, params: FrameLayout.LayoutParams){
        emptyView = view
        emptyViewParams = params
    }
    /**
     * 设置错误视图
     */
    fun setErrorView(view: View, params: FrameLayout.LayoutParams){
        errorView = view
        errorViewParams = params
    }
    /**
     * 设置无网络视图
     */
    fun setNoNetworkView(view: View, params: FrameLayout.LayoutParams){
        noNetworkView = view
        noNetworkViewParams = params
    }

    fun isShowContent() = currentStatus == SHOW_CONTENT

    fun showContent() {
        switchStatus(SHOW_CONTENT)
    }

    fun showLoading() {
        switchStatus(SHOW_LOADING)
    }

    /**
     * @param force 是否强制切换到空布局视图，默认 false-有数据时不能切换
     */
    fun showEmpty(force: Boolean = false) {
        // While content is shown this call is ignored: after showContent(), showEmpty() leaves
        // content visible, while showEmpty(true) hides it.
        if (!force && isShowContent()) return
        switchStatus(SHOW_EMPTY)
    }

    fun showError(force: Boolean = false) {
        if (!force && isShowContent()) return
        switchStatus(SHOW_ERROR)
    }

    /**
     * Unlike showEmpty and showError, there is no content guard, so it replaces shown content too.
     */
    fun showNoNetwork() {
        switchStatus(SHOW_NO_NETWORK)
    }

    fun switchStatus(status: Int) {

        // Repeating the current status returns at once, so a child whose visibility was changed
        // from outside is not reset by calling it again.
        if (currentStatus == status) return
        currentStatus = status

        viewList.forEach { item ->
            item.first.let {
                // Reading value here is what inflates or adds the view on its first show. If it
                // resolves to null, the others are still hidden and currentStatus still changes,
                // so no status view is visible.
                if (it == status) {
                    item.second.value?.let {
                        if(it.visibility != VISIBLE) {
                            it.visibility = VISIBLE
                        }
                    }
                } else if(item.second.isInitialized()){
                    item.second.value?.let {
                        if(it.visibility != GONE) {
                            it.visibility = GONE
                        }
                    }
                }
            }
        }
    }

    private fun getParams(params: FrameLayout.LayoutParams?): FrameLayout.LayoutParams {
        return params ?: run {
            // -1 is MATCH_PARENT for both width and height, used when no params were given.
            android.widget.FrameLayout.LayoutParams(- 1, - 1)
        }
    }


    /**
     * Returns the given view after adding it, or inflates layoutId into a new child; a null or
     * INVALID_ID id yields null.
     */
    private fun getView(view: View?, layoutId: Int?, params: FrameLayout.LayoutParams?): View? {
        return when(view){
            null -> {
                var result: View? = null
                layoutId?.run {
                    if(this == INVALID_ID) return@run
                    try {
                        // attachToRoot is false so the view can be added with getParams, whose
                        // params replace the XML root's layout attributes.
                        val view = inflater.inflate(this, this@MultipleStatusLayout, false)
                        addView(view, getParams(params))
                        result = view
                    } catch (e: Throwable) {
                        // An inflation failure is only logged; null is returned and kept by the
                        // lazy, so that status stays blank.
                        e.printStackTrace()
                    }
                }
                result
            }
            else -> {
                addView(view, getParams(params))
                view
            }
        }
    }
}
