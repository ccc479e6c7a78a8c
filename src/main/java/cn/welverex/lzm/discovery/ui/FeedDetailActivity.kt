/*
 * Shows a single news item: its HTML body, a paged comment list with a publishing box, a like
 * button and a share button. setup reads the intent extras, builds the title bar, wires the
 * listeners, shows a loading dialog and starts the detail request and the first comment page. Each
 * request returns a view-model LiveData observed here, and its result goes to an onX handler that
 * updates the shared state: feedInfo, mCommentEntityList, commentTotal and pageNum. A
 * global-layout listener infers whether the soft keyboard is open and switches the bottom bar
 * between publish mode and count/like mode. An EventBus subscriber removes comments deleted
 * elsewhere.
 */
package cn.welverex.lzm.discovery.ui

import cn.welverex.lzm.common.route.DiscoveryPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.replaceHeadFootBlank
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.connector.common.dialog.ShareDialog
import cn.welverex.lzm.connector.discovery.FeedInfoEntity
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.discovery.adapter.Comment1LevelAdapter
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.ui.vm.DiscoveryVm
import cn.welverex.lzm.discovery.ui.vm.NewsCommentVm

import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.discovery_activity_feed_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功  能：新闻详情
 */
@Route(path = DiscoveryPath.DISCOVERY_FEED_DETAIL)
class FeedDetailActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Scoped to this activity; it serves the detail, comment pages, new comments and likes.
     */
    private val discoveryVm by lazy {
        ViewModelProviders.of(this).get(DiscoveryVm::class.java)
    }
    /**
     * Not used directly here; it is only handed to Comment1LevelAdapter.
     */
    private val newsCommentVm by lazy {
        ViewModelProviders.of(this).get(NewsCommentVm::class.java)
    }
    /**
     * Assigned at the end of setTitleBar, so setup must call setTitleBar before resetCenterText,
     * or the lateinit read throws.
     */
    private lateinit var topBar: QMUITopBarWrapper

    /**
     * Taken from the "feedId" extra, defaulting to 0; every request and the share dialog use it.
     */
    private var feedId: Int = 0
    /**
     * Starts as a placeholder holding only the cover image, then is replaced by the server entity
     * in onFeedDetail; the share action and doLike dereference it with !!.
     */
    private var feedInfo: FeedInfoEntity? = null
    private var imgUrl: String? = null

    /**
     * Kept in a field so onDestroy can remove the exact instance that was added.
     */
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * The adapter's backing list: it is mutated in place and followed by notifyDataSetChanged, so
     * it must stay the same instance.
     */
    private val mCommentEntityList = mutableListOf<CommentEntity>()
    private var mComment1LevelAdapter: Comment1LevelAdapter? = null // 评论、评论回复列表
    private val pageSize = 20
    /**
     * The last comment page requested: refresh resets it to 1, load-more increments it, and a
     * failed page decrements it.
     */
    private var pageNum = 1
    /**
     * The last successful page response; only its null check is read.
     */
    private var response: ListResponse<CommentEntity>? = null
    /** The comment count shown, kept in step with comments added and deleted here. */
    private var commentTotal = 0

    /**
     * Set on each like animation; its fillAfter frame is cleared in onPause.
     */
    private var loadAnimation: Animation? = null
    private var loadingDialog: LoadingDialog? = null

    override public fun useEvent(): Boolean {
        return true
    }

    /**
     * clearAnimation stops a running like animation (which keeps its last frame through fillAfter)
     * and the input-background fade while the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        iv_dolike.clearAnimation()
        viewInputBg.clearAnimation()
    }

    /**
     * setContentView must run first because setTitleBar and the synthetic view references need the
     * inflated layout. It sets up the title, keyboard detection, WebView, comment list and refresh
     * layout, then requests the detail and comments page 1.
     */
    override fun setup() {
        setContentView(R.layout.discovery_activity_feed_detail)
        setTitleBar()
        feedId = intent.getIntExtra("feedId", 0)
        val title = intent.getStringExtra("title")
        imgUrl = intent.getStringExtra("coverImg")
        // The passed title shows in the bar; with none, the default string resource.
        if (title.isNullOrEmpty()) {
            topBar.resetCenterText(R.string.news_and_information)
        } else {
            topBar.resetCenterText(title)
        }
        EventCollectUtil.onEventValue(this, "discovery_info_detail", feedId)
        // A placeholder so that the share dialog and setPublishBtnView have a non-null entity
        // before the detail arrives; its title stays unset until then.
        feedInfo = FeedInfoEntity().apply {
            coverImg = imgUrl
        }
        // Compares the root view height with the bottom of the visible window frame. For example,
        // root 2000 px and r.bottom 1200 gives 800 > 200, so publish mode is on. The else branch
        // runs only while the bar is selected, so repeated layouts with the keyboard closed don't
        // repeat the fade-out.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            clFeedDetailBottom.getWindowVisibleDisplayFrame(r)
            val screenHeight = clFeedDetailBottom.rootView.height

            // 若差值大于200，则说明是软键盘弹起状态；反之，则认为是软键盘关闭状态
            if (screenHeight - r.bottom > 200) {
                setPublishBtnView(true)
                etCommentContent.setCursorVisible(true)
                ViewUtil.showView(viewInputBg, true, R.anim.fade_in)
            } else if (clFeedDetailBottom.isSelected) {
                setPublishBtnView(false)
                etCommentContent.setCursorVisible(false)
                ViewUtil.showView(viewInputBg, false, R.anim.fade_out)
            }
        }

        webDetail.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //适应内容大小

        // The progress bar tracks loading, and at 100 the refresh layout (page content) replaces
        // the progress bar and the loading image.
        webDetail.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Logger.d("newProgress = $newProgress")
                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                    srlDiscovery.visibility = View.VISIBLE
                    ivHtmlLoading.visibility = View.GONE
                }
            }
        }

        clFeedDetailBottom.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        // Any touch on the scroll content hides the keyboard; returning false lets the touch still
        // scroll.
        svDiscoveryContent.setOnTouchListener { _, _ ->
            if (etCommentContent != null) {
                ViewUtil.closeKeyboard(etCommentContent)
            }
            false
        }

        rvComment.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        (rvComment.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // The trailing lambda lets the list trigger the same like animation as the bottom bar.
        mComment1LevelAdapter = Comment1LevelAdapter(this, mCommentEntityList, 1, newsCommentVm, this) {
            showLikeAnimation()
        }
        rvComment.adapter = mComment1LevelAdapter
        // The list sits inside svDiscoveryContent, so nested scrolling is off and the outer view
        // scrolls everything.
        rvComment.isNestedScrollingEnabled = false

        srlDiscovery.setOnRefreshListener(this)
        srlDiscovery.setOnLoadMoreListener(this)
        srlDiscovery.setRefreshHeader(LzmRefreshHeader(this))
        srlDiscovery.setRefreshFooter(ClassicsFooter(this))
        srlDiscovery.setHeaderHeight(110.0f)

        // Only onFeedDetail closes this dialog, on either outcome; the comment request does not
        // affect it.
        loadingDialog = LoadingDialog(this, "正在加载中")
        loadingDialog?.show()
        //请求网络数据
        getFeedDetail(feedId)
        // The pageNum field already holds 1, matching this first request.
        loadCommentsV2(feedId, 1, pageSize)

        etCommentContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Publish text turns c1 when the input is non-blank after trimming, and c7 otherwise.
            // This is only a cue: publishComment checks again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s.toString().replaceHeadFootBlank())) {
                    tvCommentPublish.setTextColor(resources.getColor(R.color.c1))
                } else {
                    tvCommentPublish.setTextColor(resources.getColor(R.color.c7))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        tvCommentPublish.setOnClickListener(this)
        tvCommentLike.setOnClickListener(this)
        etCommentContent.setOnClickListener(this)
        viewInputBg.setOnClickListener(this)
        tvCommentNum.setOnClickListener(this)
    }

    /**
     * Builds a back button, a centre title and a right-hand view into the QMUI top bar, then wraps
     * the three in topBar.
     */
    private fun setTitleBar() {
        val top_bar = findViewById<QMUITopBarLayout>(R.id.titleBar)
        val left_imgId = cn.welverex.lzm.common.R.mipmap.navigation_back_black
        val top_bar_right_text = cn.welverex.lzm.common.R.color.c1
        val top_bar_bg = cn.welverex.lzm.common.R.color.c11
        val text = TextView(this)
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        text.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        text.text = ""
        text.visibility = View.GONE
        // The title is capped at half the screen width, to a single line with an ellipsis at the
        // end.
        text.maxWidth = getScreenWidth(this) / 2
        text.ellipsize = TextUtils.TruncateAt.END
        text.maxLines = 1
        top_bar.setCenterView(text)
        var backBtn = QMUIAlphaImageButton(this)
        backBtn.layoutParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        (backBtn.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_VERTICAL)
        backBtn.scaleType = ImageView.ScaleType.FIT_XY
        backBtn.setImageResource(left_imgId)
        backBtn.setOnClickListener { finish() }
        val padding = dp2px(this, 10)
        backBtn.setPadding(padding, padding, padding, padding)
        top_bar.addLeftView(backBtn, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, top_bar_right_text))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener {
        }
        top_bar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, params)
        // If the colour lookup or the translucent call fails, the error is printed and setup
        // continues; light status-bar mode is still applied.
        try {
            top_bar.setBackgroundColor(ContextCompat.getColor(this, top_bar_bg))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, top_bar_bg))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topBar = QMUITopBarWrapper(backBtn, text, rightText, top_bar)

        // The right view becomes a share icon. It reads feedInfo, which setup has already filled
        // with the placeholder, so the title may be null until the detail loads. A missing cover
        // becomes an empty string.
        topBar.replaceRightText2Image(this, R.mipmap.title_bar_share_black_icon) {
            ShareDialog.Builder(this)
                .setId(feedId)
                .setTitle(feedInfo!!.title)
                .setDes("")
                .setImgUrl(if (TextUtils.isEmpty(feedInfo!!.coverImg)) "" else feedInfo!!.coverImg!!)
                .setShareType(3)
                .create().show()
        }
    }

    /**
     * 设置发布按钮的显隐
     */
    private fun setPublishBtnView(open: Boolean) {
        // The selected state records publish mode, and the layout listener's else-if reads it.
        clFeedDetailBottom.isSelected = open
        ViewUtil.showView(tvCommentNum, !open)
        ViewUtil.showView(tvCommentLike, !open)
        ViewUtil.showView(tvCommentPublish, open)

        // Re-applies the like state because this view is hidden and shown again when the mode
        // changes.
        if (feedInfo != null) {
            tvCommentLike.isSelected = feedInfo!!.isLiked
        }
    }

    /**
     * 获取资讯详情
     */
    private fun getFeedDetail(feedId: Int) {
        // Only Success and Failure act; any other state falls through the when. Each call adds a
        // new observer to the LiveData it returns.
        discoveryVm.getFeedDetail(feedId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onFeedDetail(true, it.data, "")
                }
                ResourceState.Failure -> {
                    onFeedDetail(false, null, it.message)
                }
            }
        })
    }

    /**
     * The dialog is closed first on both outcomes. A failure message is ignored, and a successful
     * null result keeps the placeholder entity.
     */
    private fun onFeedDetail(isSuccess: Boolean, feedInfo: FeedInfoEntity?, msg: String?) {
        loadingDialog!!.close()
        if (isSuccess) {
            if (feedInfo == null) return
            this.feedInfo = feedInfo
            val content = feedInfo.content
            webDetail.loadHtml(content)

            tvFeedTitle.text = feedInfo.title
            tvTime.text = feedInfo.timeDesc
            tvCommentLike.isSelected = feedInfo.isLiked
            updateLikeCount(feedInfo.likeNum)
            // For example, viewNum 35 shows "35浏览".
            tvViewer.text = String.format(Viewer_Count, feedInfo.viewNum)
        }
    }

    /**
     * 12 shows "12"; 0 or less shows the plain label "赞".
     */
    private fun updateLikeCount(likeNum: Int) {
        if (likeNum > 0) {
            tvCommentLike.text = likeNum.toString()
        } else {
            tvCommentLike.text = "赞"
        }
    }

    private fun loadCommentsV2(discoveryId: Int, pageNum: Int, pageSize: Int) {
        discoveryVm.getCommentsV2(discoveryId, pageNum, pageSize).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onCommentListV2(true, it.data)
                }
                ResourceState.Failure -> {
                    onCommentListV2(false, null)
                }
            }
        })
    }

    /**
     * Both finish calls run before the null check, so the refresh indicators stop even on an empty
     * response. Page 1 replaces the list, and any later page appends to it.
     */
    private fun onCommentListV2(isSuccess: Boolean, comments: ListResponse<CommentEntity>?) {
        if (isSuccess) {
            response = comments

            srlDiscovery.finishRefresh()
            srlDiscovery.finishLoadMore()

            if (response == null) {
                return
            }
            // comments is non-null here because response was just set to it and checked.
            if (comments!!.pageNum == 1) {
                mCommentEntityList.clear()
                mCommentEntityList.addAll(comments.list)
                mComment1LevelAdapter!!.notifyDataSetChanged()

                srlDiscovery.finishRefresh()
            } else {
                mCommentEntityList.addAll(comments.list)
                mComment1LevelAdapter!!.notifyDataSetChanged()

                srlDiscovery.finishLoadMore()
            }

            // The server total replaces any local increments or decrements. For example, pageNum 3
            // of 3 pages sets no-more-data.
            commentTotal = comments.total
            updateCommentCount(commentTotal)
            // Loading more stops at the last page.
            srlDiscovery.setNoMoreData(comments.pageNum >= comments.pages)
        } else {
            srlDiscovery.finishRefresh()
            srlDiscovery.finishLoadMore()
            // A failed page is asked for again by the next load-more.
            if (pageNum > 1) pageNum--
        }
    }

    /**
     * For example, total 5 shows "评论(5)" in the header and "5" on the bar; 0 shows the label "评论"
     * and an empty header.
     */
    private fun updateCommentCount(total: Int) {
        if (total > 0) {
            tvCommentCount.text = String.format(CommentCount, total)
            tvCommentNum.text = total.toString()
        } else {
            tvCommentNum.text = "评论"
            tvCommentCount.text = ""
        }
    }

    /**
     * 添加评论
     */
    private fun addComment(feedId: Int, commentEntity: CommentEntity) {
        discoveryVm.addComment(feedId, commentEntity).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onAddComment(true, it.data)
                }
                ResourceState.Failure -> {
                    onAddComment(false, null)
                }
            }
        })
    }

    /**
     * A new comment goes to the head of the list and the count is raised locally. A failure is
     * silent, and a success with null data throws at comment!!.
     */
    private fun onAddComment(isSuccess: Boolean, comment: CommentEntity?) {
        if (isSuccess) {
            scrollToComment()
            TipManager.showToast(this, "发布成功")
            mCommentEntityList.add(0, comment!!)
            mComment1LevelAdapter!!.notifyDataSetChanged()
            updateCommentCount(++commentTotal)
        }
    }

    /**
     * 滚动到评论区
     */
    private fun scrollToComment() {
        // Runs 200 ms later and is skipped if the activity is finishing. It scrolls the outer view
        // to tvCommentCount.top, the header's position inside its parent.
        svDiscoveryContent.postDelayed({
            if (isFinishing) return@postDelayed
            svDiscoveryContent.scrollTo(0, tvCommentCount.top)
        }, 200)
    }

    /**
     * 评论
     */
    private fun publishComment() {
        // A blank input (after trimming) is dropped silently. The length check counts the raw
        // text, so 201 characters, including leading or trailing spaces, is rejected with a toast.
        val content = etCommentContent.text.toString()
        if (TextUtils.isEmpty(content.replaceHeadFootBlank())) {
            return
        }
        if (content.length > 200) {
            TipManager.showToast(this, "评论字数限制200以内")
            return
        }

        val commentEntity = CommentEntity().apply {
            setContent(content)
        }
        // The input is cleared and the keyboard closed before the request returns, so the text is
        // not restored if the request fails.
        etCommentContent.setText(null)
        ViewUtil.closeKeyboard(etCommentContent)
        addComment(feedId, commentEntity)
    }

    /**
     * 加载点赞动画
     */
    private fun showLikeAnimation() {
        // While vi_dolike is visible, further taps do nothing; it hides itself 1100 ms later, and
        // the null check covers a view already gone.
        if (vi_dolike.visibility != View.VISIBLE) {
            ViewUtil.showView(vi_dolike, true)
            vi_dolike.postDelayed({
                if (vi_dolike != null) {
                    ViewUtil.showView(vi_dolike, false)
                }
            }, 1100)
            loadAnimation = AnimationUtils.loadAnimation(this, R.anim.dolike)
            loadAnimation!!.fillAfter = true
            iv_dolike.startAnimation(loadAnimation)
        }
    }

    /**
     * 点赞
     */
    private fun doLike() {
        // The animation always plays, but only an unliked item is updated. The update is
        // optimistic (selected state, count +1, liked flag) before likeFeed sends the request.
        showLikeAnimation()
        if (!feedInfo!!.isLiked) {
            tvCommentLike.isSelected = !tvCommentLike.isSelected
            feedInfo!!.likeNum = (feedInfo!!.likeNum + 1)
            updateLikeCount(feedInfo!!.likeNum)
            feedInfo!!.setLiked(1)
            likeFeed(feedId)
        }
    }

    /**
     * On failure the optimistic update is undone: the count drops by one, the liked flag is
     * cleared and the button is deselected. With a null feedInfo the count computes to -1, which
     * shows "赞".
     */
    private fun onLikeFeed(isSuccess: Boolean) {
        if (isSuccess) {
            feedInfo?.setLiked(1)
        } else {
            feedInfo?.likeNum = (feedInfo?.likeNum ?: 0) - 1
            updateLikeCount(feedInfo?.likeNum ?: 0)
            feedInfo?.setLiked(0)
            tvCommentLike.isSelected = false
        }
    }

    /**
     * 资讯点赞
     */
    private fun likeFeed(feedId: Int) {
        discoveryVm.likeFeed(feedId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onLikeFeed(true)
                }
                ResourceState.Failure -> {
                    onLikeFeed(false)
                }
            }
        })
    }

    /**
     * A refresh reloads the detail as well as comments page 1.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getFeedDetail(feedId)
        pageNum = 1
        loadCommentsV2(feedId, pageNum, pageSize)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNum is advanced before the request; onCommentListV2 rolls it back if the request
        // fails.
        pageNum++
        loadCommentsV2(feedId, pageNum, pageSize)
    }

    /**
     * A position at or past the list end is ignored; otherwise the item is removed and the count
     * lowered locally until the next page response resets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent<Int>) {
        // The event carries only a list position: only the screen in front, whose comment dialog
        // sent it, applies it.
        if ("new_comment_delete" == event.action && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {//更新资讯、消息详情界面的评论
            val position = event.data
            if (position!! < mCommentEntityList.size) {
                mCommentEntityList.removeAt(position)
                mComment1LevelAdapter!!.notifyDataSetChanged()
                updateCommentCount(--commentTotal)
            }
        }
    }

    /**
     * Clicks from the five views registered in setup all come here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCommentPublish -> {
                publishComment()
            }
            R.id.tvCommentLike -> {
                doLike()
            }
            R.id.etCommentContent -> {
                // Tapping the input scrolls the comment header into view.
                scrollToComment()
            }
            R.id.viewInputBg -> {
                ViewUtil.closeKeyboard(etCommentContent)
            }
            R.id.tvCommentNum -> {
                // Opening the keyboard triggers the layout listener, which then switches the bar
                // to publish mode.
                ViewUtil.showSystemKeyboard(etCommentContent)
            }
        }
    }

    override fun onDestroy() {
        // The listener is removed before the views are torn down, and the WebView is destroyed
        // before super.onDestroy.
        clFeedDetailBottom.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        globalLayoutListener = null
        webDetail.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Format strings for the comment header and the view count, filled with %d.
         */
        private const val CommentCount = "评论(%d)"
        private const val Viewer_Count = "%d浏览"

        /**
         * 模块对外开放的方法
         */
        fun lunch(context: Context, contentId: Int, contentTitle: String, contentImg: String) {
            // The extras are key-value pairs that use the same keys setup reads: "feedId", "title"
            // and "coverImg".
            ARouterUtil.navigation(
                context, "/discovery/FeedDetailActivity",
                arrayOf(
                    "feedId", contentId,
                    "title", contentTitle,
                    "coverImg", contentImg))
        }
    }
}
