/*
 * Shows a paged list of the user's own comments with a custom top bar and a status layout that
 * reflects loading, empty and failure states. BaseListActivity reads the overridden properties
 * below, and initLayout builds the adapter around the shared dataList before it calls loadData.
 * Row taps open the target article or activity, or a comment dialog. Delete taps confirm and call
 * NewsCommentVm. Deletions reach dataList either from the confirm flow or from an EventBus event
 * carrying a row index, and each path refreshes the adapter.
 */
package cn.welverex.lzm.discovery.ui

import cn.welverex.lzm.common.route.DiscoveryPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.adapter.MineCommentAdapter
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.bean.comment.MineCommentEntity
import cn.welverex.lzm.discovery.dialog.CommentDialog
import cn.welverex.lzm.discovery.dialog.confirmDelete
import cn.welverex.lzm.discovery.ui.vm.NewsCommentVm
import cn.welverex.lzm.common.R as CommonR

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

/**
 * 我的评论列表
 */
@Route(path = DiscoveryPath.DISCOVERY_MINE_COMMENT)
class MineCommentActivity: BaseListActivity<MineCommentEntity>() {
    override lateinit var listVm: ListVm
    /**
     * initLayout hands this list to MineCommentAdapter, so it has to be assigned by the time
     * initLayout runs. Every later removal must mutate this same instance for the adapter to see
     * it.
     */
    override lateinit var dataList: ArrayList<MineCommentEntity>
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    override val extraParams: Map<String, String>? get() = null
    override val url: String get() = "business/v1/aggregation/comments"
    /**
     * Each read builds a new LinearLayoutManager, so a caller should read it once and keep the
     * result.
     */
    override val layoutManager: RecyclerView.LayoutManager get() = LinearLayoutManager(this)
    /**
     * Each read does a fresh findViewById lookup, so it only works after setContentView in
     * initLayout.
     */
    override val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
    override val refreshLayout: SmartRefreshLayout get() = findViewById(R.id.smartRefreshLayout)
    override val owner: LifecycleOwner get() = this
    /**
     * The anonymous TypeToken subclass keeps the full generic type
     * ListResponse<MineCommentEntity>, which a bare class literal would lose to erasure.
     */
    override val dataType: Type get() = object : TypeToken<ListResponse<MineCommentEntity>>(){}.type
    override fun useEvent(): Boolean = true
    /**
     * It is scoped to this activity, so the delete confirm flow and every CommentDialog share one
     * instance that survives configuration changes.
     */
    private val newsCommentVm: NewsCommentVm by lazy { ViewModelProviders.of(this).get(NewsCommentVm::class.java) }

    @SuppressLint("RestrictedApi")
    override fun initLayout() {
        setContentView(R.layout.discovery_activity_mine_comment)
        val topBarLayout = findViewById<QMUITopBarLayout>(R.id.titleBar)

        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.mine_comment)
        titleView.visibility = View.VISIBLE
        // The title is capped at half the screen width and kept to one line, ending with an
        // ellipsis. On a 1080px screen it gets at most 540px.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topBarLayout.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        // The button is 40dp square with 10dp padding on every side, leaving a 20dp area that
        // FIT_XY stretches the icon to fill.
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        topBarLayout.addLeftView(backButton, CommonR.id.left_back_icon)

        // 右侧文字按钮隐藏，点击无操作
        val rightTextView = QMUIAlphaTextView(this)
        rightTextView.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        rightTextView.text = ""
        rightTextView.visibility = View.GONE
        rightTextView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightTextView.gravity = Gravity.CENTER_VERTICAL
        rightTextView.setOnClickListener { }
        topBarLayout.addRightView(rightTextView, CommonR.id.top_bar_right_text, rightParams)

        // If either color call throws, the stack trace is printed and setup goes on, so the screen
        // still opens with the default bar color.
        try {
            topBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.c9))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c9))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightTextView, topBarLayout)

        // listVm is assigned here, before loadData at the end of this method.
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        // The adapter is given dataList itself, not a copy, so removals elsewhere only need a
        // notify call.
        val mineCommentAdapter = MineCommentAdapter(this, dataList)
        mineCommentAdapter.setMChildItemViewClick(object: MineCommentAdapter.ChildItemViewClick{
            override fun onChildItemViewClick(viewId: Int, position: Int) {
                when(viewId){
                    R.id.tvDelete -> deleteComment(dataList[position])
                    R.id.llInfoContent->{
                        val item = dataList[position]
                        //1801 文章详情
                        if (1801 == item.jumpType) {
                            // Nullable title and cover fall back to empty strings. Any jumpType
                            // other than the listed codes does nothing on tap.
                            FeedDetailActivity.lunch(this@MineCommentActivity, item.jumpId, item.title?:"", item.coverImg?:"")
                        }
                        //1911 活动详情 1921 集合点详情
                        else if (1911 == item.jumpType || 1921 == item.jumpType) {
                            ActAttendDetailActivity.lunch(this@MineCommentActivity, item.jumpId)
                        }
                    }
                }
            }

        })
        mineCommentAdapter.setOnItemClickListener(object: MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The dialog gets a CommentEntity copied from the row with isNeedRequest set. It
                // also gets 1 for jumpType 1801 and 2 for any other type, plus the row position,
                // so later updates can find this row.
                val item = dataList[position]
                val commentEntity = CommentEntity()
                commentEntity.isNeedRequest = true
                commentEntity.commentId = item.commentId
                commentEntity.jumpId = item.jumpId
                commentEntity.jumpType = item.jumpType
                commentEntity.title = item.title
                commentEntity.coverImg = item.coverImg
                CommentDialog(this@MineCommentActivity, commentEntity, (if (dataList[position].jumpType == 1801) 1 else 2), position, newsCommentVm, this@MineCommentActivity)
                    .show()
            }
            // Returning false means a long press is not consumed.
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean = false
        })
        listAdapter = mineCommentAdapter
        findViewById<StatusLayout>(R.id.statusLayout)
            .setContentViewResId(R.id.recyclerView)
            .setEmptyViewResId(R.id.rl_no_data)
            .setErrorViewResId(R.id.rl_load_failure)
            .initWithState(4)

        // This runs last so the adapter, listVm and status layout all exist when results arrive.
        loadData(true)
    }

    /**
     * Deletes one of the user's comments once confirmed: article comments (1801) by the news path,
     * the others by the activity path.
     */
    private fun deleteComment(item: MineCommentEntity) {
        confirmDelete(this, "是否删除评论?") {
            // Each confirmation creates a new LiveData and observer tied to this activity's
            // lifecycle. Repeated deletes each get their own observer, and all of them are dropped
            // when the activity is destroyed.
            val result = if (item.jumpType == 1801) newsCommentVm.loadNewsCommentDelete(item.commentId)
            else newsCommentVm.loadActCommentDelete(item.commentId)
            result.observe(this, Observer {
                when (it.state) {
                    ResourceState.Success -> {
                        TipManager.showToast(this, "删除成功")
                        // Removing by object, not by index, deletes the right row even if
                        // positions shifted while the dialog was open.
                        dataList.remove(item)
                        listAdapter.notifyDataSetChanged()
                        // Calling loadSuccess again re-checks emptiness, so deleting the last
                        // comment moves the status layout to state 2.
                        loadSuccess()
                    }
                    ResourceState.Failure -> TipManager.lzmToast(this, it.message)
                    else -> {}
                }
            })
        }
    }

    /**
     * 数据加载成功
     */
    override fun loadSuccess() {
        // Picks state 2 when no rows remain and state 1 otherwise. It runs after every successful
        // load and after each local delete.
        if (dataList.isNullOrEmpty()){
            findViewById<StatusLayout>(R.id.statusLayout).setState(2)
        }else {
            findViewById<StatusLayout>(R.id.statusLayout).setState(1)
        }
    }

    /**
     * 数据加载失败
     */
    override fun loadFailed(msg: String?) {
        // A failed load changes the state only when nothing is shown yet. If rows are already on
        // screen, they stay visible after a failed later page.
        if (dataList.isNullOrEmpty()){
            findViewById<StatusLayout>(R.id.statusLayout).setState(3)
        }
    }

    /**
     * 数据加载中
     */
    override fun loading() {
        // Rows already on screen stay in place during a refresh or page load, so only an empty
        // list switches to state 4.
        if (dataList.isNullOrEmpty()){
            findViewById<StatusLayout>(R.id.statusLayout).setState(4)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent<Int>) {
        when(event.action){
            //删除评论
            // The event carries only a list position: only the screen in front, whose comment
            // dialog sent it, applies it.
            "new_comment_delete" -> if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val index = event.data as Int
                // The index may be stale if the list shrank after the dialog opened. An index
                // equal to or past the size is ignored rather than throwing.
                if (index < dataList.size) {
                    dataList.removeAt(index)
                    listAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
