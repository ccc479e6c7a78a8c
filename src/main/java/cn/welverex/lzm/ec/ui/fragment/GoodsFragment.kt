/*
 * Shows one goods group as a two-column grid that loads from the server a page at a time through
 * ListVm. getInstance puts the group id and mall type into the arguments. setup reads them, builds
 * a GoodsAdapter over dataList, wires up the RecyclerView and the state layout, and then requests
 * page one. loadData resets or advances pageNum and observes the request. On success it merges the
 * page into dataList and switches the state layout between content and empty; on failure it
 * switches to the error state.
 */
package cn.welverex.lzm.ec.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListParams
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.getGson
import cn.welverex.lzm.common.widget.divider.DividerGridItemDecoration
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.GoodsAdapter
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.ui.GoodsItemDetailActivity
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import kotlinx.android.synthetic.main.fragment_goods.view.*

/**
 * 商品列表
 *
 */
class GoodsFragment : BaseFragment() {


    companion object {
        /**
         * The keys written here must match the ones setup reads; keeping the values in arguments
         * lets them survive when the fragment is recreated.
         */
        fun getInstance(groupId: Int, type: Int): GoodsFragment {
            val fr = GoodsFragment()
            val b = Bundle()
            b.putInt("ec_goods_group", groupId)
            b.putInt("mall_type", type)
            fr.arguments = b
            return fr
        }
    }


    lateinit var listVm: ListVm

    private var groupId: Int = 0

    // True only when the mall_type argument equals 1. A missing argument defaults to 2, which
    // gives false.
    private var isFood: Boolean = false

    // The adapter is built over this list, and loadData changes it in place so the adapter sees
    // each change.
    lateinit var dataList: ArrayList<GoodsInfo>

    lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>

    var pageSize = 10

    // Page number of the most recent request, starting from 1. loadData sets it before each
    // request and steps it back if a load-more fails.
    var pageNum = 1

    // Dereferences view!!, so it must only run once the layout from onCreateView has been
    // inflated.
    override fun setup() {
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        groupId = arguments?.getInt("ec_goods_group", 0) ?: 0
        isFood = (arguments?.getInt("mall_type", 2) ?: 2) == 1
        dataList = ArrayList()
        val adapter = GoodsAdapter(requireContext(), dataList)
        listAdapter = adapter
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Looks up the tapped item by position in the adapter's own data. The last
                // argument passed to the detail screen depends on isFood.
                val info = (listAdapter as GoodsAdapter).datas!![position]
                if (isFood) {
                    GoodsItemDetailActivity.lunch(requireContext(), info.goodsId, info.coverImg, 1092)
                } else {
                    GoodsItemDetailActivity.lunch(requireContext(), info.goodsId, info.coverImg, 819)
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        val layoutManager = GridLayoutManager(context, 2)
        // With a change duration of zero, item change updates show without the change animation.
        view!!.rv_goods.itemAnimator?.changeDuration = 0
        view!!.rv_goods.layoutManager = layoutManager
        view!!.rv_goods.adapter = listAdapter
        view!!.rv_goods.addItemDecoration(DividerGridItemDecoration(requireContext(), ContextCompat.getDrawable(requireContext(), R.drawable.common_divider_bg)!!))
        // 4: loading state
        view!!.slEcGoods.setContentViewResId(R.id.rv_goods)
                .setLoadingViewResId(R.id.rlLoading)
                .setEmptyViewResId(R.id.rlNoData)
                .setErrorViewResId(R.id.rlLoadFailure)
                .initWithState(4)
        // The first load passes no RefreshLayout, so only the state layout shows progress.
        loadData(refresh = true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_goods, container, false)
    }

    // Example: with pageNum 3, a call with refresh false requests page 4; if that fails, pageNum
    // goes back to 3. A call with refresh true always requests page 1.
    fun loadData(refreshLayout: RefreshLayout? = null, refresh: Boolean) {

        pageNum = if (refresh) {
            1
        } else {
            pageNum + 1
        }
        listVm.loadData(
                "ec/v2/product/groups/{groupId}/goods".replace("{groupId}", groupId.toString(), false),
                ListParams(pageSize, pageNum, null)
        ).observe(this, Observer {
            // Any state other than Success or Failure is ignored, so the current display stays as
            // it is.
            when (it.state) {
                ResourceState.Success -> {
                    val beforeSize = dataList.size
                    // Serializes it.data back to JSON and parses it again, which yields a typed
                    // ListResponse<GoodsInfo>.
                    val lsRes: ListResponse<GoodsInfo> = getGson().fromJson(
                            getGson().toJson(it.data),
                            object : TypeToken<ListResponse<GoodsInfo>>() {}.type)

                    // Old items are cleared only after a refresh succeeds, so a failed refresh
                    // leaves the current list on screen.
                    if (refresh) {
                        refreshLayout?.finishRefresh()
                        dataList.clear()
                        refreshLayout?.setNoMoreData(false)
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                    // Example: if the server reports 5 pages and pageNum is 5, load-more is turned
                    // off.
                    if (pageNum >= lsRes.pages) {
                        refreshLayout?.setNoMoreData(true)
                    }
                    dataList.addAll(lsRes.list)
                    if (refresh) {
                        listAdapter.notifyDataSetChanged()
                    } else {
                        // Example: with 20 items before and a page of 10, items 20 to 29 are
                        // reported as inserted.
                        listAdapter.notifyItemRangeInserted(beforeSize, dataList.size - beforeSize)
                    }

                    // 2: empty, 1: content
                    view!!.slEcGoods.state = if (dataList.isEmpty()) 2 else 1
                }
                ResourceState.Failure -> {
                    if (refresh) {
                        refreshLayout?.finishRefresh()
                    } else {
                        // Undoes the earlier increment so the next load-more asks for the same
                        // page again.
                        pageNum--
                        refreshLayout?.finishLoadMore()
                    }
                    // 3: load failure
                    view!!.slEcGoods.state = 3
                }
                else -> {

                }
            }

        })
    }

}
