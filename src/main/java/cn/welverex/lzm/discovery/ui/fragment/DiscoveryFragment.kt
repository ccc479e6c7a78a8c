/*
 * Fills in the base list fragment's hooks for the discovery list: the list path, parser type,
 * views, and the view model that loads pages into dataList. initLayout runs once the view exists;
 * it sets up the top bar, the two-delegate adapter over dataList and the status layout, then
 * starts the first load. The loading, success and failure hooks only switch the status layout
 * between its views.
 */
package cn.welverex.lzm.discovery.ui.fragment

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.route.DiscoveryPath
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.ui.fragment.BaseListFragment
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.adapter.ActivityDelegate
import cn.welverex.lzm.discovery.adapter.NewsDelegate
import cn.welverex.lzm.discovery.bean.DiscoveryEntity
import cn.welverex.lzm.discovery.data.ApiUrl

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import java.lang.reflect.Type

/**
 * 发现: news (NewsDelegate) and activities (ActivityDelegate) from the list path in "url"; without
 * one, both together. Built by instance() inside a screen (with a back button), or by its route as
 * the main page's tab.
 */
@Route(path = DiscoveryPath.DISCOVERY_INDEX)
class DiscoveryFragment : BaseListFragment<DiscoveryEntity>(R.layout.discovery_fragment_discovery) {
    /**
     * listVm and listAdapter are assigned in initLayout, and dataList must already hold a list by
     * then, since the adapter is built over it.
     */
    override lateinit var listVm: ListVm
    override lateinit var dataList: ArrayList<DiscoveryEntity>
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>

    /**
     * A missing or empty path falls back to the combined list, so instance(null, ...) and
     * instance("", ...) load the same rows.
     */
    override val url: String
        get() = arguments?.getString(URL_KEY).let { if (it.isNullOrEmpty()) ApiUrl.ACT_AND_NEWS_LIST else it }
    override val layoutManager: RecyclerView.LayoutManager
        get() = LinearLayoutManager(context)
    /**
     * These look up their view on every read through requireView, so they throw before the view
     * exists or after it is destroyed.
     */
    override val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)
    override val refreshLayout: SmartRefreshLayout
        get() = requireView().findViewById(R.id.smartRefreshLayout)
    override val owner: LifecycleOwner
        get() = this
    /**
     * The anonymous TypeToken subclass keeps the generic ListResponse<DiscoveryEntity> type, which
     * a plain class literal would lose to erasure.
     */
    override val dataType: Type
        get() = object : TypeToken<ListResponse<DiscoveryEntity>>() {}.type
    override val extraParams: Map<String, String>
        get() = emptyMap()

    private val statusLayout get() = requireView().findViewById<StatusLayout>(R.id.statusLayout)

    override fun initLayout() {
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        val topBar = requireView().findViewById<QMUITopBarLayout>(R.id.titleBar)
        topBar.setTitle(arguments?.getString(TITLE_KEY) ?: "发现")
        // getInt gives c11 when the key is absent; the stored value is a color resource, turned
        // into a color here.
        topBar.setBackgroundColor(ContextCompat.getColor(requireContext(), arguments?.getInt(COLOR_KEY, R.color.c11) ?: R.color.c11))
        if (arguments?.containsKey(TITLE_KEY) == true) {
            topBar.addLeftBackImageButton().setOnClickListener { requireActivity().finish() }
        }
        listAdapter = MultiItemTypeAdapter(requireActivity(), dataList)
                .addItemViewDelegate(NewsDelegate(requireActivity()))
                .addItemViewDelegate(ActivityDelegate(requireActivity()))
        // The state codes as used here: 1 when rows exist, 2 for an empty result, 3 for a failure
        // with no rows, and 4 while loading.
        statusLayout.setContentViewResId(R.id.smartRefreshLayout)
                .setEmptyViewResId(R.id.rl_no_data)
                .setErrorViewResId(R.id.rl_load_failure)
                .initWithState(4)
        requireView().findViewById<android.view.View>(R.id.rl_load_failure).setOnClickListener { loadData(true) }
        loadData(true)
    }

    override fun loading() {
        // The loading view appears only over an empty list, so a refresh keeps the rows already
        // shown.
        if (dataList.isEmpty()) statusLayout.setState(4)
    }

    override fun loadSuccess() = statusLayout.setState(if (dataList.isEmpty()) 2 else 1)

    override fun loadFailed(msg: String?) {
        if (dataList.isEmpty()) statusLayout.setState(3)
    }

    companion object {
        private const val URL_KEY = "url"
        private const val TITLE_KEY = "title"
        private const val COLOR_KEY = "color"

        fun instance(url: String?, title: String, colorRes: Int = R.color.c11) = DiscoveryFragment().apply {
            arguments = Bundle().apply {
                putString(URL_KEY, url)
                putString(TITLE_KEY, title)
                putInt(COLOR_KEY, colorRes)
            }
        }
    }
}
