/*
 * Shows the signed-in user's reply messages as a paged list built on BaseListActivity, with a
 * custom top bar set up by hand. initLayout builds the bar, creates the adapter and its click
 * handlers, then starts loading. Tapping a row opens a CommentDialog for that message, tapping its
 * content opens a detail screen chosen by jumpType, and the delete button removes one message
 * after confirmation. The first successful load that returns items marks all messages read once. A
 * "new_comment_delete" event removes a row by its position.
 */
package cn.welverex.lzm.discovery.ui

import cn.welverex.lzm.common.route.DiscoveryPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.ui.BaseListActivity
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.adapter.MineMsgAdapter
import cn.welverex.lzm.discovery.bean.MineMsgEntity
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.dialog.CommentDialog
import cn.welverex.lzm.discovery.dialog.confirmDelete
import cn.welverex.lzm.discovery.ui.vm.DiscoveryVm
import cn.welverex.lzm.discovery.ui.vm.NewsCommentVm

import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import java.lang.reflect.Type

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import cn.welverex.lzm.common.R as CommonR

/**
 * 我的消息页
 */
@Route(path = DiscoveryPath.DISCOVERY_MY_MESSAGE)
class MineMsgActivity : BaseListActivity<MineMsgEntity>() {
    override lateinit var dataList: ArrayList<MineMsgEntity>
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    override lateinit var listVm: ListVm
    /**
     * Each read builds a new LinearLayoutManager.
     */
    override val layoutManager: RecyclerView.LayoutManager
        get() = LinearLayoutManager(this)
    /**
     * Looked up with findViewById on every read, so it only works after setContentView in
     * initLayout.
     */
    override val recyclerView: RecyclerView
        get() = findViewById(R.id.rvMsg)
    override val refreshLayout: SmartRefreshLayout
        get() = findViewById(R.id.smartRefreshLayout)

    override val owner: LifecycleOwner
        get() = this
    /**
     * The anonymous TypeToken subclass keeps the full generic type ListResponse<MineMsgEntity>, so
     * Gson can parse list items as MineMsgEntity rather than untyped maps.
     */
    override val dataType: Type
        get() = object : TypeToken<ListResponse<MineMsgEntity>>() {}.type
    /**
     * This screen adds no parameters of its own to the list request.
     */
    override val extraParams: Map<String, String>?
        get() = null
    override val url: String
        get() = "business/v1/note/replies"

    /**
     * Both view models are created on first use and are scoped to this activity.
     */
    private val discoveryVm by lazy { ViewModelProviders.of(this).get(DiscoveryVm::class.java) }
    private val newsCommentVm by lazy { ViewModelProviders.of(this).get(NewsCommentVm::class.java) }
    /**
     * Set once the read-all request has been sent, so later page loads don't repeat it.
     */
    private var markedRead = false

    companion object {
        /**
         * 打开我的消息页
         */
        fun lunch(context: Context) {
            ARouterUtil.navigation(context, "/discovery/MineMsgActivity")
        }
    }

    override fun initLayout() {
        // This must run first, because the findViewById lookups below and the recyclerView getter
        // need the inflated layout.
        setContentView(R.layout.discovery_activity_mine_msg)

        val mTopBar = findViewById<QMUITopBarLayout>(R.id.titleBar)
        val mTitle: String = getString(R.string.mine_msg)
        val mColor = R.color.c9//标题栏及状态栏背景颜色资源
        val mPressBackIcon: Int = CommonR.mipmap.navigation_back_black//返回按钮资源
        val mTitleColor = CommonR.color.c1//右侧文字颜色资源

        // 标题
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = mTitle
        titleView.visibility = View.VISIBLE
        // Caps the title at half the screen width, e.g. 540 px on a 1080 px screen, and ends
        // longer text with an ellipsis.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        mTopBar.setCenterView(titleView)

        // 返回按钮
        val backButton = QMUIAlphaImageButton(this)
        // A 40dp button with 10dp padding on each side leaves a 20dp area for the icon.
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(mPressBackIcon)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        mTopBar.addLeftView(backButton, CommonR.id.left_back_icon)

        // 右侧文字（隐藏）
        val rightView = QMUIAlphaTextView(this)
        rightView.setTextColor(ContextCompat.getColor(this, mTitleColor))
        rightView.text = ""
        rightView.visibility = View.GONE
        rightView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightView.gravity = Gravity.CENTER_VERTICAL
        rightView.setOnClickListener { }
        mTopBar.addRightView(rightView, CommonR.id.top_bar_right_text, rightParams)

        // If a colour lookup or the translucent call throws, the error is only printed, and the
        // light status bar and wrapper setup still run.
        try {
            mTopBar.setBackgroundColor(ContextCompat.getColor(this, mColor))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, mColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightView, mTopBar)

        // 列表及适配器
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        // dataList is lateinit and is read here, so it must be assigned before initLayout runs, or
        // Kotlin throws UninitializedPropertyAccessException.
        val adapter = MineMsgAdapter(this, dataList)
        adapter.setMChildItemViewClick(object : MineMsgAdapter.ChildItemViewClick {
            override fun onChildItemViewClick(id: Int, position: Int) {
                // Ids other than tvDelete and llInfoContent are ignored.
                if (id == R.id.tvDelete) deleteMsg(dataList[position])
                //根据不同的类型跳转到不同的页面
                if (id == R.id.llInfoContent) {
                    val it = dataList[position]
                    // jumpType 1801 opens FeedDetailActivity, and 1911 or 1921 open
                    // ActAttendDetailActivity. Any other jumpType does nothing.
                    if (it.jumpType == 1801) {
                        FeedDetailActivity.lunch(this@MineMsgActivity, it.contentId, it.contentTitle, it.contentImg)
                    } else if (it.jumpType == 1911 || it.jumpType == 1921) {
                        ActAttendDetailActivity.lunch(this@MineMsgActivity, dataList[position].contentId)
                    }
                }
            }
        })
        //点击回覆
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Copies the message's comment, content id, jump type, title and cover into the
                // entity the dialog works on.
                val commentEntity = CommentEntity()
                val it = dataList[position]
                commentEntity.setNeedRequest(true)
                commentEntity.commentId = it.commentId
                commentEntity.jumpId = it.contentId
                commentEntity.jumpType = it.jumpType
                commentEntity.title = it.contentTitle
                commentEntity.coverImg = it.contentImg

                // For example, jumpType 1801 gives 1, while 1911 or any other value gives 2.
                val commentType = if (dataList[position].jumpType == 1801) 1 else 2

                // The row position is passed along so a later delete can report back by index.
                CommentDialog(this@MineMsgActivity, commentEntity, commentType, position, newsCommentVm, this@MineMsgActivity).show()
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Returning false leaves long presses unhandled.
                return false
            }

        })
        listAdapter = adapter

        // Runs last, so listVm and listAdapter, both lateinit, are already assigned when loading
        // starts.
        loadData(true)
    }

    /**
     * 请求消息全部已读
     */
    private fun loadUnReadMsgSetRead() {
        // The result is ignored. The empty Observer only subscribes to the LiveData for this
        // activity's lifecycle.
        discoveryVm.loadUnReadMsgSetRead().observe(this, Observer { })
    }

    /** Deletes one message once confirmed. */
    private fun deleteMsg(item: MineMsgEntity) {
        // The request is sent only after the user confirms, and each confirmation adds a new
        // observer.
        confirmDelete(this, "是否删除消息?") {
            discoveryVm.deleteMsg(item.id).observe(this, Observer {
                when (it.state) {
                    ResourceState.Success -> {
                        TipManager.showToast(this, "删除成功")
                        // Removes the first element equal to item, then redraws the whole list.
                        dataList.remove(item)
                        listAdapter.notifyDataSetChanged()
                    }
                    // On failure the server's message is shown and the list stays as it was.
                    // Loading and other states are ignored.
                    ResourceState.Failure -> TipManager.lzmToast(this, it.message)
                    else -> {}
                }
            })
        }
    }

    /**
     * Turns on the base class's event option, which onMessageEvent relies on for its events.
     */
    override fun useEvent() = true

    /**
     * Has no extra behaviour during loading.
     */
    override fun loading() {
    }

    /**
     * Has no extra behaviour when loading fails.
     */
    override fun loadFailed(msg: String?) {
    }

    override fun loadSuccess() {
        // Marks messages read once, after the first page that returns items (pageNum has already
        // moved on to the next page by then). Empty results and later pages send no request.
        if (dataList.isNotEmpty() && !markedRead) {
            // The flag is set before the request is sent, so another success that arrives while it
            // is running does not send it again.
            markedRead = true
            loadUnReadMsgSetRead()
        }
    }

    /**
     * Runs on the main thread, so dataList and the adapter are changed only there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent<Int>) {
        when (event.action) {
            // The event carries only a list position: only the screen in front, whose comment
            // dialog sent it, applies it.
            "new_comment_delete" -> if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // Throws ClassCastException if the event's data is not an Int.
                val position = event.data as Int
                // A position at or past the end, such as 3 in a list of 3, is ignored, because the
                // list may have changed since the dialog opened. Actions other than
                // "new_comment_delete" are ignored.
                if (position < dataList.size) {
                    dataList.removeAt(position)
                    listAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
