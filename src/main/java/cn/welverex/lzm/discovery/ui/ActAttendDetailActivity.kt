/*
 * Shows the detail page for one activity, whose id comes from the integer "actId" extra. The
 * detail is fetched through DiscoveryVm on every resume and on pull-to-refresh. Each result goes
 * to onActDetail, which stops the refresh and the loading dialog and, on success, fills the views
 * and stores the bean in mBean. mBean is the shared state here: sharing, opening the topic list,
 * sign-up, cancel and the countdown guard all read it, and each does nothing while it is null.
 * Sign-up and cancel call the view model and then fetch the detail again, so the button shows the
 * new state.
 */
package cn.welverex.lzm.discovery.ui

import cn.welverex.lzm.common.route.DiscoveryPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.common.widget.MultiImageView
import cn.welverex.lzm.connector.common.dialog.ShareDialog
import cn.welverex.lzm.connector.common.widget.CountDownView
import cn.welverex.lzm.connector.member.util.setVipLevelImg
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.bean.ActDetailBean
import cn.welverex.lzm.discovery.dialog.ActAttendCancelDialog
import cn.welverex.lzm.discovery.dialog.ActAttendDialog
import cn.welverex.lzm.discovery.ui.vm.DiscoveryVm

import coil.request.LoadRequestBuilder

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.discovery_activity_act_attend_detail.*

import java.io.File

@Route(path = DiscoveryPath.DISCOVERY_ACTIVITY_DETAIL)
class ActAttendDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Obtained lazily on first use and scoped to this activity, so every request in this screen
     * goes through the same view model instance.
     */
    private val discoveryVm: DiscoveryVm by lazy { ViewModelProviders.of(this).get(DiscoveryVm::class.java) }
    /**
     * Falls back to 0 when the extra is missing, and 0 is then sent as the id in every request.
     */
    private var mActId: Int = 0
    /**
     * Stays null until a fetch succeeds. It is assigned last in initActDetailBean, so it always
     * matches the detail currently on screen.
     */
    private var mBean: ActDetailBean? = null
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * The content view must be set before setTitleBar, because that method adds its views to the
     * toolBar from this layout.
     */
    override fun setup() {
        setContentView(R.layout.discovery_activity_act_attend_detail)
        setTitleBar()

        mActId = intent?.getIntExtra("actId", 0) ?: 0

        mLoadingDialog = LoadingDialog(this, "正在加载中")
        // Shown once before the first fetch. onActDetail closes it on both success and failure, so
        // a failed request does not leave it open.
        mLoadingDialog?.show()
        this.smartRefreshLayout.setRefreshHeader(LzmRefreshHeader(this))
        this.smartRefreshLayout.setHeaderHeight(110f)
        // A pull reuses the same fetch path; onActDetail calls finishRefresh when the result
        // arrives.
        this.smartRefreshLayout.setOnRefreshListener { getActDetail(mActId) }
        this.llActCommentNum.setOnClickListener(this)
        this.llAttendAct.setOnClickListener(this)
        this.tvNowSignUp.setOnClickListener(this)
        this.tvTopicCount.setOnClickListener(this)

        this.viewCountDown.setOnFinishListener(object : CountDownView.OnFinishListener {
            override fun onFinish() {
                // If the countdown finishes before any detail has loaded, the sign-up views are
                // left alone.
                if (mBean == null) {
                    return
                }
                llTimeBoard.visibility = View.GONE
                tvNowSignUp.isEnabled = false
                tvNowSignUp.text = "报名结束"
            }
        })

        this.webDetail.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        this.webDetail.isHorizontalScrollBarEnabled = false
    }

    /**
     * Runs on every resume, so coming back from the topic list or the add screen reloads counts
     * and sign-up state.
     */
    override fun onResume() {
        super.onResume()
        getActDetail(mActId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the web view and stops the countdown view's timing together with the activity.
        this.webDetail.destroy()
        this.viewCountDown.onStopTime()
    }

    /**
     * Builds the top bar: a bold 18sp title, single line, ellipsized at half the screen width; a
     * 40dp back button that finishes the activity; and a hidden right text view that the wrapper
     * at the end swaps for the share icon.
     */
    private fun setTitleBar() {
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.act_detail)
        titleView.visibility = View.VISIBLE
        titleView.maxWidth = getScreenWidth() / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        toolBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(40), dp2px(40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val dp10 = dp2px(10)
        backButton.setPadding(dp10, dp10, dp10, dp10)
        toolBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        // hidden placeholder, replaced by the share icon below
        val rightTextView = QMUIAlphaTextView(this)
        rightTextView.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightTextView.text = ""
        rightTextView.visibility = View.GONE
        rightTextView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightTextView.gravity = Gravity.CENTER_VERTICAL
        rightTextView.setOnClickListener { }
        toolBar.addRightView(rightTextView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // If this color lookup or the translucent call throws, the exception is printed and setup
        // goes on to the light status bar mode.
        try {
            val color = ContextCompat.getColor(this, R.color.c9)
            toolBar.setBackgroundColor(color)
            QMUIStatusBarHelper.translucent(this, color)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightTextView, toolBar)
                .replaceRightText2Image(this, R.mipmap.title_bar_share_black_icon, View.OnClickListener {
                    // Does nothing until a detail has loaded. The title is used for both the title
                    // and the description, with share type 4 and the activity id.
                    mBean?.apply {
                        ShareDialog.Builder(this@ActAttendDetailActivity)
                                .setTitle(title)
                                .setDes(title)
                                .setImgUrl(coverImg)
                                .setId(mActId)
                                .setShareType(4)
                                .create()
                                .show()
                    }
                })
    }

    private fun getActDetail(actId: Int) {
        // Every call observes a new LiveData from the view model. Only Success and Failure are
        // handled; any other state is ignored.
        discoveryVm.getActDetail(actId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onActDetail(true, it.data)
                ResourceState.Failure -> onActDetail(false, null)
            }
        })
    }

    private fun onActDetail(isSuccess: Boolean, detailBean: ActDetailBean?) {
        // Runs before the success check, so both the refresh spinner and the dialog stop on
        // failure too. A failure keeps the content already shown.
        smartRefreshLayout.finishRefresh()
        mLoadingDialog?.close()

        if (!isSuccess) {
            return
        }

        initActDetailBean(detailBean)
    }

    // loads a local file path or a remote url with the shared coil loader
    private fun ImageView.load(url: String?) {
        val coilLoader = UiUtils.coilLoader
        // A null or empty url returns before any request is built, so the view keeps whatever
        // image it already has.
        if (url.isNullOrEmpty()) {
            return
        }
        // A local path is wrapped in a File; any other string is passed to the loader as a url.
        if (FileUtl.isLocalPath(url)) {
            coilLoader.execute(LoadRequestBuilder(context).data(File(url)).target(this).build())
        } else {
            coilLoader.execute(LoadRequestBuilder(context).data(url).target(this).build())
        }
    }

    private fun initActDetailBean(bean: ActDetailBean?) {
        bean ?: return

        ivActivityCoverImg.load(bean.coverImg)

        initActType(bean)

        tvActivityTitle.text = bean.title
        // Each counter is written into a fixed format; for example, likeNum 12 gives "点赞 12次".
        tvActivityLikeNum.text = String.format("点赞 %d次", bean.likeNum)
        tvActivityViewNum.text = String.format("浏览 %d次", bean.viewNum)
        tvActivityAttendNum.text = String.format("报名 %d人", bean.attendNum)
        tvActivityRemainNum.text = String.format("剩余 %d名额", bean.remainNum)
        tvActivityTime.text = String.format("%s 至 %s",
                TimeUtil.formatDate(bean.startTime),
                TimeUtil.formatDate(bean.endTime)
        )

        tvActivityAddress.text = bean.address
        // The address group is hidden when the address is null or empty.
        groupAddress.visibility = if (TextUtils.isEmpty(bean.address)) View.GONE else View.VISIBLE
        tvTopicCount.text = String.format("话题 (%d)", bean.topicNum)

        // With a top topic, its card is shown and the empty-state group is hidden; without one,
        // the reverse.
        bean.topTopic?.let { topTopic ->
            viewTopicInteractive.visibility = View.VISIBLE
            groupEmpty.visibility = View.GONE

            ivInteractiveAvatar.load(topTopic.avatar)
            tvInteractiveNickname.text = topTopic.nickname
            tvInteractiveTime.text = TimeUtil.getTimeFormat(topTopic.createdAt)
            // A count of 0 or below shows the placeholder text, while 5 shows "5".
            tvInteractiveLike.text = if (topTopic.likeNum <= 0) "赞" else topTopic.likeNum.toString()
            // The enabled state is what shows whether this topic is liked (isLiked == 1).
            tvInteractiveLike.isEnabled = topTopic.isLiked == 1
            tvInteractiveContent.visibility = if (TextUtils.isEmpty(topTopic.content)) View.GONE else View.VISIBLE
            tvInteractiveContent.text = topTopic.content
            ivInteractiveImage.visibility = if (TextUtils.isEmpty(topTopic.images)) View.GONE else View.VISIBLE
            setVipLevelImg(ivVipLevel, topTopic.membershipLevel)

            val images = topTopic.images
            if (!TextUtils.isEmpty(images)) {
                // images is one comma-joined string; "a.jpg,b.jpg" gives a two-item list.
                ivInteractiveImage.setList(images.split(","))

                ivInteractiveImage.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The browser gets the same string split by splitImageUrl, plus the tapped
                        // index.
                        ImageBrowseActivity.launch(this@ActAttendDetailActivity, view,
                                ImageBrowseActivity.splitImageUrl(topTopic.images), position)
                    }
                })
            }

        } ?: run {
            viewTopicInteractive.visibility = View.GONE
            groupEmpty.visibility = View.VISIBLE
        }

        webDetail.loadHtml(bean.content)
        tvActCommentNum.text = bean.topicNum.toString()
        // Assigned only after all views are filled, so listeners that read mBean never see a
        // detail that is shown only in part.
        this.mBean = bean
    }

    private fun initActType(bean: ActDetailBean?) {
        bean ?: return

        // Type 2 shows the sign-up controls. Any other type hides them and changes the add-topic
        // entry's background, text color and icon.
        if (2 == bean.type) {
            // isSelected is reset first, so after a cancel and refetch the signed-up look is
            // cleared.
            tvNowSignUp.isSelected = false
            viewVerticalCutLine2.visibility = View.GONE
            // Status 3 disables the button. Otherwise, with entryStatus 0, attendStatus 1 or 3
            // disables it, 2 enables it, and any other value leaves it as it was.
            if (bean.status == 3) {
                tvNowSignUp.isEnabled = false
            } else {
                if (bean.entryStatus == 0) {
                    if (bean.attendStatus == 1 || bean.attendStatus == 3) {
                        tvNowSignUp.isEnabled = false
                    } else if (bean.attendStatus == 2) {
                        tvNowSignUp.isEnabled = true
                    }
                } else if (bean.entryStatus == 1) {
                    //已报名
                    tvNowSignUp.isEnabled = true
                    tvNowSignUp.isSelected = true
                    viewVerticalCutLine2.visibility = View.VISIBLE
                }
            }
            tvNowSignUp.text = bean.attendTip

            // remainTime is multiplied by 1000 before it goes to the countdown; for example, 90
            // becomes 90000. The board and the countdown start only when remainTime is positive
            // and attendStatus is not 3.
            llTimeBoard.visibility = if (bean.remainTime > 0L && bean.attendStatus != 3) View.VISIBLE else View.GONE
            if (bean.remainTime > 0L && bean.attendStatus != 3) {
                viewCountDown.setStarTime(bean.remainTime * 1000)
            }
            tvActivityAttendNum.visibility = View.VISIBLE
            tvActivityRemainNum.visibility = if (bean.isShowRemain == 1) View.VISIBLE else View.GONE
        } else {
            llTimeBoard.visibility = View.GONE
            tvActivityAttendNum.visibility = View.GONE
            tvActivityRemainNum.visibility = View.GONE
            tvNowSignUp.visibility = View.GONE
            vertical_cut_line_view.visibility = View.GONE

            llAttendAct.background = ContextCompat.getDrawable(this, R.drawable.bg_blue_right_top_bottom_4dp)
            tvAttendAct.setTextColor(ContextCompat.getColor(this, R.color.c11))
            ivAttendAct.setImageResource(R.mipmap.discovery_activities_topic_add_disable)
        }
    }

    /**
     * Public entry used from the cancel dialog's listener, with the bean's entryId.
     */
    fun loadCancelAttend(entryId: Int) {
        discoveryVm.loadCancelAttend(entryId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onCancelAttendAct(true, "已取消报名")
                ResourceState.Failure -> onCancelAttendAct(false, it.message)
            }
        })
    }

    private fun onCancelAttendAct(isSuccess: Boolean, msg: String?) {
        // On failure the failure message is shown and the detail is refreshed.
        if (!isSuccess) {
            TipManager.lzmToast(this, msg)
            getActDetail(mActId)
            return
        }

        // On success the fixed confirmation text is shown, and then the detail is fetched again.
        TipManager.lzmToast(this, msg)
        getActDetail(mActId)
    }

    private fun attendAct(actId: Int) {
        discoveryVm.attendAct(actId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onAttendAct(true)
                ResourceState.Failure -> onAttendAct(false)
            }
        })
    }

    /**
     * Failure does nothing. Success fetches again and shows a dialog with the start time, end time
     * and address from mBean.
     */
    private fun onAttendAct(isSuccess: Boolean) {
        if (isSuccess) {
            getActDetail(mActId)
            mBean?.let { ActAttendDialog(this, it.startTime, it.endTime, it.address).show() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bean = this.mBean
        // Opens the topic list only for this request code with RESULT_OK, and only once a detail
        // has loaded.
        if (requestCode == ADD_INTERACTIVE_REQUEST_CODE && resultCode == Activity.RESULT_OK && bean != null) {
            TopicListActivity.lunch(this, bean)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both the comment count and the topic count open the topic list for the loaded
            // detail.
            R.id.llActCommentNum,
            R.id.tvTopicCount -> {
                mBean?.let {
                    TopicListActivity.lunch(this, it)
                }
            }
            R.id.llAttendAct -> {
                // The 1 passed here is forwarded unchanged to AddInteractiveActivity.
                AddInteractiveActivity.lunch(this@ActAttendDetailActivity, mActId, 1)
            }
            R.id.tvNowSignUp -> {
                mBean?.let {
                    // entryStatus 1 asks for confirmation before cancelling by entryId. Any other
                    // value signs up straight away, using the bean's actId rather than mActId.
                    if (it.entryStatus == 1) {
                        val dialog = ActAttendCancelDialog(this@ActAttendDetailActivity)
                        dialog.setOnCancelActListener(object : ActAttendCancelDialog.OnCancelActListener {
                            override fun onCancel() {
                                loadCancelAttend(it.entryId)
                            }
                        })
                        dialog.show()

                    } else {
                        attendAct(it.actId)
                    }
                }
            }
        }
    }

    companion object {
        private const val ADD_INTERACTIVE_REQUEST_CODE = 1

        /**
         * Puts actId under the "actId" key that setup reads.
         */
        fun lunch(activity: Context, actId: Int) {
            val ARouter = ARouterUtil.getARouter()
            val postcard = ARouter.build("/discovery/ActAttendDetailActivity")
            postcard.withInt("actId", actId)
            postcard.navigation(activity)
        }
    }

}
