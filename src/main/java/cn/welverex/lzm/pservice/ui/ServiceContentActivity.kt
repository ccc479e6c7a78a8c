/*
 * Shows a platform-service page whose rich-text body is loaded into a web view and, for a news
 * item, adds a paged comment list with like and comment controls. setup builds the top bar, reads
 * the ids from the intent, wires the listeners and then calls loadDetail. The menu-id path loads
 * plain content and hides the comment bar and refresh. The news-id path stores newsDetail, whose
 * jumpId then keys the comment, like and publish requests. pageNum and mCommentEntityList hold the
 * paging state shared by onRefresh, onLoadMore and loadComments, while a global layout listener
 * infers the keyboard state and swaps the bottom bar between counters and a publish button.
 */
package cn.welverex.lzm.pservice.ui

import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.route.PlatformServicePath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.replaceHeadFootBlank
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.connector.common.dialog.ShareDialog
import cn.welverex.lzm.connector.webview.HtmlWebView
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.adapter.comment.Comment1LevelAdapter
import cn.welverex.lzm.pservice.data.dto.CommentEntity
import cn.welverex.lzm.pservice.data.dto.ServiceNewsDetailEntity
import cn.welverex.lzm.pservice.data.dto.SimpleContentEntity
import cn.welverex.lzm.pservice.ui.dialog.CommentListUpdateListener
import cn.welverex.lzm.pservice.ui.dialog.LikeDialog
import cn.welverex.lzm.pservice.ui.vm.PServiceVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_service_content.*

/**
 * 资讯显示的内容都是富文本。有资讯详情的服务，则显示的是 资讯+评论+点赞
 */
@Route(path = PlatformServicePath.PLATFORM_SERVICE_CONTENT)
class ServiceContentActivity : BaseActivity(),
    OnRefreshLoadMoreListener,
    View.OnClickListener, CommentListUpdateListener {

    /**
     * 服务id
     */
    private var mMenuId: Int = 0
    /**
     * 资讯id
     */
    private var mInfoId: Int = 0
    // Title passed in through the intent; shown at once in the top bar and replaced by the loaded
    // title when the content arrives.
    private var mTitle: String? = null
    private lateinit var pServiceVm: PServiceVm
    // Set only by a successful onServiceNewsDetail; the like, comment-count and publish paths read
    // it and fall back to id 0 while it is null.
    private var newsDetail: ServiceNewsDetailEntity? = null
    // Cover image of the news item, handed to the share dialog; it stays null on the menu-content
    // path.
    private var imgUrl: String? = null
    // Held in a field so onDestroy can remove the same instance it registered.
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private lateinit var mComment1LevelAdapter: Comment1LevelAdapter
    // Fixed page size of 20 sent with every comment request.
    private val pageSize: Int
        get() = 20
    // One-based page index: onRefresh resets it to 1, onLoadMore increments it, and a failed
    // load-more decrements it.
    private var pageNum = 1

    // The same list is passed to the comment adapter; loadComments clears or appends to it in
    // place and then calls notifyDataSetChanged.
    private val mCommentEntityList: MutableList<CommentEntity> = mutableListOf()
    private var loadAnimation: Animation? = null

    private lateinit var topbarWrapper: QMUITopBarWrapper

    override fun setup() {
        // Must run first, because every synthetic view reference and findViewById below needs the
        // inflated layout.
        setContentView(R.layout.activity_service_content)
        pServiceVm = ViewModelProviders.of(this).get(PServiceVm::class.java)

        val tool_bar = findViewById<QMUITopBarLayout>(R.id.tool_bar)
        val title = getString(R.string.platform_service_all_service)
        // add title
        val maxTitleWidth = getScreenWidth() / 2
        val text1 = TextView(this).apply {
            textSize = 18f
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = title
            visibility = View.VISIBLE
            maxWidth = maxTitleWidth
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }
        tool_bar.setCenterView(text1)

        // add left back button
        val lefImageBtn = QMUIAlphaImageButton(this).apply {
            layoutParams = RelativeLayout.LayoutParams(
                this@ServiceContentActivity.dp2px(40),
                this@ServiceContentActivity.dp2px(40)
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.mipmap.navigation_back_black)
            setOnClickListener { finish() }
            val dimension: Int = this@ServiceContentActivity.dp2px(10)
            setPadding(dimension, dimension, dimension, dimension)
        }
        tool_bar.addLeftView(lefImageBtn, R.id.left_back_icon)

        // add right text
        val rightText: QMUIAlphaTextView = QMUIAlphaTextView(this).apply {
            setTextColor(ContextCompat.getColor(this@ServiceContentActivity, R.color.c1))
            text = ""
            visibility = View.GONE
            setPadding(
                QMUIDisplayHelper.dp2px(this@ServiceContentActivity, 20),
                0,
                QMUIDisplayHelper.dp2px(this@ServiceContentActivity, 15),
                0
            )
        }
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, so the share text fills the
        // bar's height and sizes to its own text.
        val layoutParams = RelativeLayout.LayoutParams(-2, -1).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        tool_bar.addRightView(rightText, R.id.top_bar_right_text, layoutParams)
        // A failure while colouring the bar or status bar is only printed, and setup carries on;
        // light status-bar mode is still applied after it.
        try {
            tool_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.c11))
            QMUIStatusBarHelper.translucent(
                this,
                ContextCompat.getColor(this, R.color.c11)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        // Groups the three custom views so later code can reach the title and the share text
        // without lookups.
        topbarWrapper = QMUITopBarWrapper(
            leftBackIcon = lefImageBtn,
            rightTextView = rightText,
            centerTextView = text1,
            topBarLayout = tool_bar
        )

        // The ids must be read before the share check below and before the adapter is built with
        // mInfoId, since both use the values at that point.
        intent?.run {
            mMenuId = getIntExtra("INTENT_KEY_PLATFORM_SERVICE_ID", 0)
            mTitle = getStringExtra("INTENT_KEY_PLATFORM_SERVICE_TITLE")
            mInfoId = getIntExtra("INTENT_KEY_PLATFORM_NEWS_ID", 0)
        }

        // 加载资讯详情
        val settings = wv.settings
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        // Sharing is offered only when there is an id: the right text then shows "分享". The menu
        // id wins over the news id, and the share type follows whichever id was used.
        if (mMenuId != 0 || mInfoId != 0) {
            topbarWrapper.rightTextView.text = "分享"
            topbarWrapper.rightTextView.visibility = View.VISIBLE
        }
        topbarWrapper.rightTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mMenuId != 0 || mInfoId != 0) {
                    // The share title comes from tvTitle, trimmed, and becomes an empty string
                    // when that view has no text yet.
                    ShareDialog.Builder(this@ServiceContentActivity)
                        .setTitle(tvTitle.text.toString().takeIf { !it.isNullOrEmpty() }
                            ?.let { it.trim().toString() } ?: "")
                        .setId(if (mMenuId != 0) mMenuId else mInfoId)
                        .setShareType(if (mMenuId != 0) 7 else 8)
                        .setImgUrl(imgUrl)
                        .create()
                        .show()
                }
            }
        })

        wv.setWebChromeClient(object : WebChromeClient() {
            // Hiding the spinner and showing the page wait until progress reaches 100, so the web
            // view stays hidden while partly loaded.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                    wv.visibility = View.VISIBLE
                    ivHtmlLoading.visibility = View.GONE
                }
            }
        })

        // 加载评论
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvComment.setLayoutManager(layoutManager)
        (rvComment.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Built with mInfoId first; onServiceNewsDetail later switches it to the detail's jumpId
        // through setArticleId.
        mComment1LevelAdapter = Comment1LevelAdapter(
            this, this,
            mInfoId,
            mCommentEntityList,
            1,
            pServiceVm,
            this
        )
        rvComment.adapter = mComment1LevelAdapter
        rvComment.isNestedScrollingEnabled = false

        // 键盘操作
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // Keyboard height is taken as root height minus the bottom of the visible frame, e.g.
            // 2000 - 1200 = 800, which counts as shown, while 2000 - 1950 = 50 does not.
            val r = Rect()
            clFeedDetailBottom.getWindowVisibleDisplayFrame(r)

            // 判断键盘显隐
            val screenHeight: Int = clFeedDetailBottom.rootView.height
            val heightDiff: Int = screenHeight - r.bottom
            if (heightDiff > 200) { // 如果变化大于200，可以视为键盘显示了
                setPublishBtnView(true)
                etCommentContent.isCursorVisible = true
                ViewUtil.showView(viewInputBg, true, R.anim.fade_in)
            } else {
                // Because the hide branch needs the selected flag, it runs once per keyboard close
                // and not on every later layout pass.
                if (clFeedDetailBottom.isSelected) { // 键盘隐藏了，但是底部模块仍然处于选中状态
                    setPublishBtnView(false)
                    etCommentContent.isCursorVisible = false
                    ViewUtil.showView(viewInputBg, false, R.anim.fade_out)
                }
            }

            // Every layout pass also copies the stored like state onto the like button.
            newsDetail?.apply {
                tvCommentLike.isSelected = (isLike == 1)
            }
        }

        clFeedDetailBottom.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        // 加载评论回调
        srlServiceContent.setOnRefreshLoadMoreListener(this)
        srlServiceContent.setRefreshHeader(LzmRefreshHeader(this))
        srlServiceContent.setRefreshFooter(ClassicsFooter(this))

        srlServiceContent.setHeaderHeight(110f)
        etCommentContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Publish text turns colour c1 when the input is non-blank after
                // replaceHeadFootBlank, and c7 otherwise; this colour is only a hint, since
                // publishComment repeats the blank check.
                if (!TextUtils.isEmpty(replaceHeadFootBlank(s.toString()))) {
                    tvCommentPublish.setTextColor(resources.getColor(R.color.c1))
                } else {
                    tvCommentPublish.setTextColor(resources.getColor(R.color.c7))
                }
            }
        })

        tvCommentPublish.setOnClickListener(this)
        tvCommentLike.setOnClickListener(this)
        etCommentContent.setOnClickListener(this)
        viewInputBg.setOnClickListener(this)
        tvCommentNum.setOnClickListener(this)


        // Called last, so the adapter, refresh listener and bottom-bar views exist before any
        // result arrives.
        loadDetail()
    }

    private fun loadDetail() {
        // Both branches run if both ids are set; each observer handles only Success, so loading
        // and failure states leave the page unchanged.
        if (mMenuId != 0) {
            topbarWrapper.centerTextView.text = mTitle
            pServiceVm.getServiceContent(mMenuId)
                .observe(this, object : Observer<Resource<SimpleContentEntity?>> {
                    override fun onChanged(resource: Resource<SimpleContentEntity?>) {
                        when (resource.state) {
                            ResourceState.Success -> {
                                onMenuContent(
                                    success = true,
                                    entity = resource.data,
                                    msg = resource.message
                                )
                            }
                        }
                    }
                })

            // Menu content has no comments, so pull-to-refresh, load-more and the bottom comment
            // bar are all turned off.
            srlServiceContent.setEnableRefresh(false)
            srlServiceContent.setEnableLoadMore(false)

            clFeedDetailBottom.visibility = View.GONE
        }

        if (mInfoId != 0) {
            topbarWrapper.centerTextView.text = mTitle
            pServiceVm.loadServiceNewsDetail(mInfoId)
                .observe(this, object : Observer<Resource<ServiceNewsDetailEntity?>> {
                    override fun onChanged(resource: Resource<ServiceNewsDetailEntity?>) {
                        when (resource.state) {
                            ResourceState.Success -> {
                                onServiceNewsDetail(
                                    success = true,
                                    entity = resource.data,
                                    msg = resource.message
                                )
                            }
                        }
                    }
                })
        }
    }


    // When selected is true, only the publish button is shown; otherwise the comment count and
    // like buttons are shown. The selected flag it sets is what the layout listener checks.
    private fun setPublishBtnView(selected: Boolean) {
        clFeedDetailBottom.isSelected = selected
        ViewUtil.showView(tvCommentNum, !selected)
        ViewUtil.showView(tvCommentLike, !selected)
        ViewUtil.showView(tvCommentPublish, selected)
    }

    private fun onMenuContent(
        success: Boolean,
        entity: SimpleContentEntity?,
        msg: String?
    ) {
        if (success) {
            // A null entity leaves the page unchanged; otherwise the HTML, title and publish time
            // are filled in and the top-bar title is replaced.
            entity?.also {
                wv.loadHtml(it.content)
                findViewById<TextView>(R.id.tvTitle).text = it.title
                findViewById<TextView>(R.id.tvTime).text =
                    TimeUtil.formatDataAccurateSecond(it.publishTime)
                topbarWrapper.centerTextView.text = it.title
            }
        }
    }

    private fun onServiceNewsDetail(
        success: Boolean,
        entity: ServiceNewsDetailEntity?,
        msg: String?
    ) {
        // The detail is stored before anything else, because showLikeAndCommentNum and
        // loadComments below both read newsDetail.
        if (success && entity != null) {
            newsDetail = entity

            mComment1LevelAdapter.setArticleId(newsDetail!!.jumpId)

            entity.also {
                wv.loadHtml(it.content)
                if (TextUtils.isEmpty(mTitle)) {
                    topbarWrapper.centerTextView.text = it.title
                }
                findViewById<TextView>(R.id.tvTitle).text = it.title
                findViewById<TextView>(R.id.tvTime).text =
                    TimeUtil.formatDataAccurateSecond(it.publishTime)

                topbarWrapper.centerTextView.text = it.title
                imgUrl = it.coverImg
                showLikeAndCommentNum()

                // Comments are first loaded only here, after the detail provides the jumpId that
                // the request needs.
                loadComments()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed, and the keyboard listener is removed so it no longer runs
        // after the activity is gone.
        if (wv != null) {
            wv.destroy()
        }
        clFeedDetailBottom.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        globalLayoutListener = null
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        loadComments()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        srlServiceContent.setNoMoreData(false)
        pageNum = 1
        loadComments()
    }

    private fun loadComments() {
        // The trailing 1 is passed through to the view model unchanged, as in the adapter and like
        // calls.
        pServiceVm.loadComments(newsDetail?.jumpId ?: 0, pageNum, pageSize, 1)
            .observe(this, object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    val resource = t as Resource<ListResponse<CommentEntity>?>
                    when (resource.state) {
                        ResourceState.Success -> {
                            srlServiceContent.finishRefresh()
                            srlServiceContent.finishLoadMore()

                            resource.data?.apply {

                                // Page 1 replaces the list; later pages append, and reaching the
                                // server's page count stops further load-more, e.g. pages = 3
                                // stops after page 3 is added.
                                if (pageNum == 1) {
                                    mCommentEntityList.clear()
                                } else {
                                    if (pageNum >= pages) {
                                        srlServiceContent.setNoMoreData(true)
                                    }
                                }

                                mCommentEntityList.addAll(list)
                                mComment1LevelAdapter.notifyDataSetChanged()

                                // Both labels use the server total: with total 0 the button reads
                                // "评论" and the heading is hidden, and with total 5 the heading
                                // reads "评论 (5)".
                                tvCommentNum.setText(
                                    if (total > 0) total.toString() else
                                        "评论"
                                )
                                tvCommentCount.visibility = if (total > 0) View.VISIBLE else View.GONE
                                tvCommentCount.text = "评论 (${total})"
                            }
                        }
                        ResourceState.Failure -> {
                            srlServiceContent.finishRefresh()
                            srlServiceContent.finishLoadMore()
                            // A failed load-more gives its page back, so a retry asks for it again.
                            if (pageNum > 1) pageNum--
                        }
                    }
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCommentPublish -> {
                publishComment()
            }
            R.id.tvCommentLike -> {
                doLike()
            }
            R.id.etCommentContent -> {
                ViewUtil.showSystemKeyboard(etCommentContent)
            }
            R.id.viewInputBg -> {
                ViewUtil.closeKeyboard(etCommentContent)
            }
            R.id.tvCommentNum -> {
                // The 200 ms delay lets layout settle before scrolling to the comment heading; the
                // scroll is skipped if the activity is finishing.
                svContent.postDelayed(object : Runnable {
                    override fun run() {
                        if (!isFinishing) {
                            svContent.smoothScrollTo(0, tvCommentCount.top)
                        }
                    }
                }, (200))
            }
        }
    }

    private fun publishComment() {
        val content = etCommentContent.text.toString()
        // Blank text is rejected here. Text longer than 200 characters shows a toast and is kept
        // in the box.
        if (TextUtils.isEmpty(replaceHeadFootBlank(content))) return

        // The length check uses the raw text including surrounding blanks, so 201 characters with
        // a trailing space is still refused.
        if (content.length > 200) {
            TipManager.showToast(this, "评论字数限制200以内")
            return
        }

        // The input is cleared and the keyboard closed before the request is sent, so a failed
        // post has no text left to restore.
        etCommentContent.setText(null)
        ViewUtil.closeKeyboard(etCommentContent)

        pServiceVm.addPostComment(
            newsDetail?.jumpId ?: 0,
            BodyBuilder.build(mapOf("content" to content))
        )
            .observe(this, object : Observer<Resource<Map<String, Any>>> {
                override fun onChanged(resource: Resource<Map<String, Any>>) {
                    when (resource.state) {
                        ResourceState.Success -> {
                            onAddComment(true)
                        }
                        ResourceState.Failure -> {
                            onAddComment(false)
                        }
                    }
                }
            })
    }

    private fun onAddComment(isSuccess: Boolean) {
        if (isSuccess) {
            // The count is raised locally at once; the refresh below later rewrites tvCommentNum
            // from the server total, and whichever result lands last is shown.
            newsDetail!!.commentNum += 1

            svContent.postDelayed(object : Runnable {
                override fun run() {
                    if (!isFinishing) {
                        svContent.smoothScrollTo(0, tvCommentCount.top)
                    }
                }
            }, (200))

            TipManager.showToast(this, "发布成功")

            // Publishing reloads from page 1 through the same path as pull-to-refresh, clearing
            // any no-more-data state.
            onRefresh(srlServiceContent)

            showLikeAndCommentNum()
        }
    }

    private fun doLike() {
        // A like request is sent only when the detail is loaded and not already liked, and no path
        // here removes a like; the state and count change only once the server reports success.
        if (newsDetail != null && newsDetail!!.isLike == 0) {
            pServiceVm.like(newsDetail?.jumpId ?: 0, 0, 0, 1)
                .observe(this, object : Observer<Resource<Map<String, Any>>> {
                    override fun onChanged(resource: Resource<Map<String, Any>>) {
                        when (resource.state) {
                            ResourceState.Success -> {
                                newsDetail!!.isLike = 1
                                newsDetail!!.likeNum += 1

                                showLikeAndCommentNum()
                            }
                        }
                    }
                })
        }

        // The dialog opens on every tap, whether or not a like request was sent.
        LikeDialog.showLikeDialog(this)
    }

    // Reads newsDetail with !!, so it relies on the detail having been stored first. Zero counts
    // show the words "赞" and "评论" in place of a number.
    private fun showLikeAndCommentNum() {
        tvCommentLike.text = if (newsDetail!!.likeNum > 0) newsDetail!!.likeNum.toString() else "赞"
        tvCommentNum.text = if (newsDetail!!.commentNum > 0) newsDetail!!.commentNum.toString() else
            "评论"
        tvCommentLike.isSelected = newsDetail!!.isLike == 1
    }

    // The no-argument refresh callback runs the same page-1 reload as a pull-to-refresh.
    override fun onRefresh() {
        onRefresh(srlServiceContent)
    }
}
