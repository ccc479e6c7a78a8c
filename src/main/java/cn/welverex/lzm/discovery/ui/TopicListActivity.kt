/*
 * Hosts the topic discussion list for one event and the sign-up button beneath it. setup builds a
 * custom top bar, reads the event bean and page index from the intent, puts an
 * ActivityTopicFragment in the container, and styles the button from the bean. mBean is the shared
 * state: clicks read it, and each successful detail fetch replaces it and restyles the button.
 * Sign-up, cancel and detail requests each return LiveData observed with this activity as owner,
 * and sign-up or cancel results trigger a fresh detail fetch.
 */
package cn.welverex.lzm.discovery.ui

import cn.welverex.lzm.common.route.DiscoveryPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.discovery.bean.ActDetailBean
import cn.welverex.lzm.discovery.dialog.ActAttendCancelDialog
import cn.welverex.lzm.discovery.dialog.ActAttendDialog
import cn.welverex.lzm.discovery.ui.fragment.ActivityTopicFragment
import cn.welverex.lzm.discovery.ui.vm.DiscoveryVm
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.common.R as CommonR

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlinx.android.synthetic.main.discovery_activity_topic_list.*

/**
 * 话题列表
 */
@Route(path = DiscoveryPath.DISCOVERY_TOPIC_LIST)
class TopicListActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * Request code checked in onActivityResult; only a RESULT_OK result carrying it reloads
         * the fragment.
         */
        private const val ADD_INTERACTIVE_REQUEST_CODE = 1
        /**
         * Extra keys shared by lunch and setup, so both sides must use the same strings.
         */
        private const val PAGE_INDEX = "pageIndex"
        private const val ACT_DETAIL_KEY = "actDetail"

        @JvmOverloads
        fun lunch(activity: Activity, actDetail: ActDetailBean?, pageIndex: Int = 1) {
            ARouterUtil.getARouter()
                    .build("/discovery/TopicListActivity")
                    .withSerializable(ACT_DETAIL_KEY, actDetail)
                    .withInt(PAGE_INDEX, pageIndex)
                    .navigation(activity)
        }
    }

    // Lazy, so the activity-scoped ViewModel is first requested when a network call is made, after
    // the activity exists.
    private val discoveryVm: DiscoveryVm by lazy {
        ViewModelProviders.of(this).get(DiscoveryVm::class.java)
    }

    // Kept so onActivityResult can reset and reload the same fragment instance.
    private var fragment: ActivityTopicFragment? = null
    // Current event detail, first from the intent, then replaced by every successful getActDetail
    // result, including a null one.
    private var mBean: ActDetailBean? = null
    // Falls back to 0 when the extra is missing, unlike the default of 1 in lunch.
    private var pageIndex = 0

    override fun setup() {
        setContentView(R.layout.discovery_activity_topic_list)
        val mTopBar: QMUITopBarLayout = titleBar
        mTopBar.run {
            //设置标题文字
            val tvTitle = TextView(this@TopicListActivity).also {
                it.textSize = 18F
                it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                it.text = getString(R.string.topic)
                it.visibility = View.VISIBLE
                //宽度
                val screenWidth = getScreenWidth(it.context) / 2
                it.maxWidth = screenWidth
                // 超出部分在末尾显示省略号
                it.ellipsize = TextUtils.TruncateAt.END
                //强制设置单行
                it.maxLines = 1
                setCenterView(it)
            }

            //返回按钮
            val mLeftBackImageBtn = QMUIAlphaImageButton(this@TopicListActivity).also {
                // A 40dp square button with 10dp padding on each side leaves a 20dp area for the
                // back icon.
                it.layoutParams = RelativeLayout.LayoutParams(dp2px(it.context, 40), dp2px(it.context, 40)).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                it.scaleType = ImageView.ScaleType.FIT_XY
                it.setImageResource(CommonR.mipmap.navigation_back_black)
                it.setOnClickListener { _ ->
                    finish()
                }
                it.setPadding(dp2px(it.context, 10), dp2px(it.context, 10), dp2px(it.context, 10), dp2px(it.context, 10))
            }
            addLeftView(mLeftBackImageBtn, CommonR.id.left_back_icon)


            //右边文字按钮
            val rightActionText = QMUIAlphaTextView(this@TopicListActivity).apply {
                setTextColor(ContextCompat.getColor(context, CommonR.color.c1))
                text = ""
                // Starts hidden with empty text, so the right side of the bar shows nothing.
                visibility = View.GONE
                setPadding(QMUIDisplayHelper.dp2px(context, 20), 0, QMUIDisplayHelper.dp2px(context, 15), 0)

            }
            val rightLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            rightActionText.gravity = Gravity.CENTER_VERTICAL
            rightActionText.setOnClickListener {
            }
            addRightView(rightActionText, CommonR.id.top_bar_right_text, rightLayoutParams)

            //状态栏
            try {
                val baseColor = ContextCompat.getColor(this@TopicListActivity, R.color.c9)
                setBackgroundColor(baseColor)
                QMUIStatusBarHelper.translucent(this@TopicListActivity, baseColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            QMUIStatusBarHelper.setStatusBarLightMode(this@TopicListActivity)
            QMUITopBarWrapper(mLeftBackImageBtn, tvTitle, rightActionText, mTopBar)
        }

        pageIndex = intent?.getIntExtra(PAGE_INDEX, 0) ?: 0
        mBean = intent?.getSerializableExtra(ACT_DETAIL_KEY) as? ActDetailBean
        llActCommentNum.setOnClickListener(this)
        llAttendAct.setOnClickListener(this)
        tvNowSignUp.setOnClickListener(this)
        //历史讨论fragment
        supportFragmentManager.beginTransaction().run {
            fragment = ActivityTopicFragment.newInstance(this@TopicListActivity.mBean!!.actId, pageIndex)
            replace(R.id.frag_container, fragment!!)
            commit()
        }
        // First styling uses the intent bean, before any detail refresh has come back.
        updateAttendStatus(mBean)
    }

    /**
     * 更新是否是报名活动的样式
     */
    private fun updateAttendStatus(detailBean: ActDetailBean?) {
        // A null bean leaves the button exactly as it was.
        detailBean ?: return
        // Type 1 hides the sign-up button, type 2 styles it, and any other type leaves it
        // untouched.
        if (detailBean.type == 1) {
            tvNowSignUp.visibility = View.GONE
        } else if (detailBean.type == 2) {
            // Selection and divider are reset first, so a refresh from signed-up back to
            // not-signed-up clears the earlier look.
            tvNowSignUp.isSelected = false
            vertical_cut_line_view_2.visibility = View.GONE
            // Reads mBean rather than detailBean; both callers pass mBean itself, so they are the
            // same object. Status 3 disables the button whatever the entry state.
            if (mBean!!.status == 3) {
                tvNowSignUp.isEnabled = false
            } else if (mBean!!.entryStatus == 0) {
                // Example: entryStatus 0 with attendStatus 2 makes the button enabled, unselected
                // and without divider. Any other attendStatus keeps the previous enabled flag.
                when (mBean!!.attendStatus) {
                    1 -> tvNowSignUp.isEnabled = false
                    3 -> tvNowSignUp.isEnabled = false
                    2 -> tvNowSignUp.isEnabled = true
                }
            } else if (mBean!!.entryStatus == 1) {
                tvNowSignUp.isEnabled = true
                tvNowSignUp.isSelected = true
                vertical_cut_line_view_2.visibility = View.VISIBLE
            }
            // Every type-2 case, including a disabled button, shows the server-provided attendTip
            // text.
            tvNowSignUp.text = mBean!!.attendTip
        }
    }

    /**
     * 参加活动，报名
     */
    private fun attendAct(actId: Int) {
        // Each tap adds a new observer. Only Success and Failure are handled; any other state is
        // ignored.
        discoveryVm.attendAct(actId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onAttendAct(true)
                ResourceState.Failure -> onAttendAct(false)
                else -> {}
            }
        })
    }

    // Failure does nothing. On success the dialog shows mBean's times and address as they were
    // before the refresh started on the line above returns.
    private fun onAttendAct(isSuccess: Boolean) {
        if (isSuccess) {
            mBean?.run {
                getActDetail(actId)
                ActAttendDialog(this@TopicListActivity, startTime, endTime, address).show()
            }
        }
    }

    /**
     * 取消报名
     */
    internal fun loadCancelAttend(entryId: Int) {
        // Success shows a fixed message, while failure passes the response message, which may be
        // null.
        discoveryVm.loadCancelAttend(entryId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onCancelAttendAct(true, "已取消报名")
                ResourceState.Failure -> onCancelAttendAct(false, it.message)
                else -> {}
            }
        })
    }

    // Success and failure alike toast their message and refresh the detail.
    private fun onCancelAttendAct(isSuccess: Boolean, msg: String?) {
        // With a null mBean neither the toast nor the refresh happens.
        mBean?.run {
            TipManager.lzmToast(this@TopicListActivity, msg)
            getActDetail(actId)
        }
    }

    /**
     * 获取活动详情
     */
    private fun getActDetail(actId: Int) {
        discoveryVm.getActDetail(actId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    val result = it.data
                    // A Success with null data still goes through, so mBean becomes null and later
                    // button and entry clicks do nothing.
                    onActDetail(true, result)
                }
                ResourceState.Failure -> onActDetail(false, null)
                else -> {}
            }
        })
    }

    private fun onActDetail(isSuccess: Boolean, detailBean: ActDetailBean?) {
        // On failure the old bean and styling stay in place.
        if (isSuccess) {
            mBean = detailBean
            updateAttendStatus(detailBean)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADD_INTERACTIVE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Resets paging to the first page before a forced reload. Nothing happens if the
                // fragment was never created.
                fragment?.pageNum = 1
                fragment?.loadData(true)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The comment-count row simply closes this screen.
            R.id.llActCommentNum -> finish()
            // Passes the event id and 1 to AddInteractiveActivity.lunch.
            R.id.llAttendAct -> mBean?.run { AddInteractiveActivity.lunch(this@TopicListActivity, actId, 1) }
            R.id.tvNowSignUp -> mBean?.run {
                // Android does not deliver clicks to a disabled view, so this only runs when
                // updateAttendStatus enabled the button. entryStatus 1 asks to confirm a cancel by
                // entryId; otherwise it signs up by actId.
                if (entryStatus == 1) {
                    ActAttendCancelDialog(this@TopicListActivity).let { dialog ->
                        dialog.setOnCancelActListener { loadCancelAttend(entryId) }
                        dialog.show()
                    }
                } else {
                    attendAct(actId)
                }
            }
        }
    }
}
