/*
 * Shows the comments for one activity as a paged list, built on BaseListFragment, with a sort
 * choice of newest first or most liked. Each request sends the activity id and an order code as
 * extra parameters. The order code comes from which of the two sort TextViews is selected.
 * initLayout reads the fragment arguments, builds the status layout and adapter, then starts the
 * first load. Load callbacks switch the StatusLayout state, and EventBus messages can reset the
 * list to time order or remove a deleted comment.
 */
package cn.welverex.lzm.discovery.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.ui.fragment.BaseListFragment
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.adapter.Comment1LevelAdapter
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.ui.vm.NewsCommentVm
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.reflect.Type
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 活动话题
 */
class ActivityTopicFragment : BaseListFragment<CommentEntity>(R.layout.discovery_fragment_activity_topic), View.OnClickListener {

    /**
     * Created lazily and scoped to this fragment; the same instance is handed to the adapter in
     * initLayout.
     */
    private val newsCommentVm by lazy { ViewModelProviders.of(this).get(NewsCommentVm::class.java) }

    override lateinit var listVm: ListVm
    override lateinit var dataList: ArrayList<CommentEntity>
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>

    /**
     * Holds -1 when the fragment was created without an actId argument; it is sent as-is in
     * extraParams.
     */
    private var actId: Int = 0
    private var pageIndex: Int = 0

    private var mComment1LevelAdapter: Comment1LevelAdapter? = null

    override val url: String
        get() = "business/v3/act/interactives"

    override val layoutManager: RecyclerView.LayoutManager get() = LinearLayoutManager(requireActivity())

    override val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

    override val refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.smartRefreshLayout)

    override val owner: LifecycleOwner get() = this@ActivityTopicFragment

    /**
     * Rebuilt on every request, so the order always matches the currently selected sort tab;
     * getOrderBy needs the view, so this must not be read before onViewCreated or after the view
     * is destroyed.
     */
    override val extraParams: Map<String, String>
        get() = mapOf("actId" to actId.toString(), "orderBy" to getOrderBy().toString())

    /**
     * The anonymous TypeToken subclass keeps the generic ListResponse<CommentEntity?> type at
     * runtime so Gson can deserialize the page.
     */
    override val dataType: Type
        get() = object : TypeToken<ListResponse<CommentEntity?>?>() {}.type

    override fun initLayout() {
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)

        // 跳转传递过来的数据
        actId = arguments?.getInt(ACT_ID_KEY, -1) ?: -1
        pageIndex = arguments?.getInt(PAGE_INDEX_KEY, 0) ?: 0

        // initWithState(4) uses the same state that loading() sets, so the screen opens in its
        // loading state before the first request.
        requireView().findViewById<StatusLayout>(R.id.statusLayout)
                .setContentViewResId(R.id.recyclerView)
                .setEmptyViewResId(R.id.rl_no_data)
                .setErrorViewResId(R.id.rl_load_failure)
                .initWithState(4)

        // Uses dataList, so the base class must have assigned it before initLayout runs; the
        // adapter and this fragment then share the same list.
        mComment1LevelAdapter = Comment1LevelAdapter(requireContext(),
                dataList,
                2,
                newsCommentVm,
                owner)
        listAdapter = mComment1LevelAdapter!!

        requireView().findViewById<TextView>(R.id.tvInteractiveSortTime).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvInteractiveSortLike).setOnClickListener(this)

        // For pageIndex 1 the click runs onClick, which selects the like tab and loads. Otherwise
        // the time tab is selected before loadData, so getOrderBy returns 1 for the first request.
        if (pageIndex == 1) {
            requireView().findViewById<TextView>(R.id.tvInteractiveSortLike).performClick()
        } else {
            requireView().findViewById<TextView>(R.id.tvInteractiveSortTime).isSelected = true
            loadData(true)
        }

    }

    override fun loadSuccess() {
        if (dataList.isEmpty()) {
            requireView().findViewById<StatusLayout>(R.id.statusLayout).setState(2)
        } else {
            requireView().findViewById<StatusLayout>(R.id.statusLayout).setState(1)
        }
    }

    /**
     * The error state is shown only when nothing is listed, so a failure while loading more keeps
     * the existing items visible.
     */
    override fun loadFailed(msg: String?) {
        if (dataList.isNullOrEmpty()) {
            requireView().findViewById<StatusLayout>(R.id.statusLayout).setState(3)
        }
    }

    override fun useEvent() = true

    /**
     * The loading state likewise appears only for an empty list, not during refresh or paging of a
     * filled one.
     */
    override fun loading() {
        if (dataList.isNullOrEmpty()) {
            requireView().findViewById<StatusLayout>(R.id.statusLayout).setState(4)
        }
    }

    /**
     * Keeps the adapter's order code equal to the one sent in extraParams.
     */
    override fun doRefresh() {
        mComment1LevelAdapter?.mOrderBy = getOrderBy()
    }

    /**
     * Time tab selected gives position 0 and code 1. Any other state, including neither tab
     * selected, gives code 3.
     */
    private fun getOrderBy(): Int {
        val selectedPosition = if (requireView().findViewById<TextView>(R.id.tvInteractiveSortTime).isSelected) 0 else 1
        return if (selectedPosition == 0) 1 else 3
    }

    private fun setTimeSelected(isTimeSelected: Boolean) {
        requireView().findViewById<TextView>(R.id.tvInteractiveSortTime).isSelected = isTimeSelected
        requireView().findViewById<TextView>(R.id.tvInteractiveSortLike).isSelected = !isTimeSelected
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent<Any>) {
        // requireView would throw once the view is gone, so events that arrive after onDestroyView
        // are ignored.
        if (onDestroyView) return
        when (event.action) {
            "actUi_actTopic" -> {
                setTimeSelected(true)
                // Resetting pageNum to 1 restarts paging from the first page in time order.
                pageNum = 1
                loadData(true)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }

            // The event carries only a list position: only the screen in front, whose comment
            // dialog sent it, applies it.
            "new_comment_delete" -> if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                (event.data as? Int)?.let { deletePosition ->
                    if (deletePosition < dataList.size) {
                        dataList.removeAt(deletePosition)
                        // Rebinds the whole list, because the removed row shifts every position
                        // after it.
                        listAdapter.notifyDataSetChanged()
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both tabs reset to page 1 and reload, so items sorted one way are never mixed with
            // pages sorted the other way.
            R.id.tvInteractiveSortTime -> {
                setTimeSelected(true)
                pageNum = 1
                loadData(true)
            }
            R.id.tvInteractiveSortLike -> {
                setTimeSelected(false)
                pageNum = 1
                loadData(true)
            }
            else -> {
            }
        }
    }

    companion object {

        private const val ACT_ID_KEY = "actId"
        private const val PAGE_INDEX_KEY = "pageIndex"

        /**
         * pageIndex 0 opens the list in time order.
         */
        fun newInstance(actId: Int) = newInstance(actId, 0)

        /* @param pageIndex 0：互动默认按时间排序  1：默认按热评排序  */
        fun newInstance(actId: Int, pageIndex: Int) = ActivityTopicFragment().apply {
            // These keys are read back in initLayout, with fallbacks of -1 for actId and 0 for
            // pageIndex.
            arguments = Bundle().apply {
                putInt(ACT_ID_KEY, actId)
                putInt(PAGE_INDEX_KEY, pageIndex)
            }
        }
    }
}
