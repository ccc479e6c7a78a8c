/*
 * Shows a list of shops for one shop type in a list view, wrapped in a StatusLayout that switches
 * between loading, list, empty and error views. setup reads the type from the arguments, builds
 * the view model, list and adapter, and then calls loadData, so the view must already be inflated
 * by onCreateView. loadData observes the view model's getMoreShop LiveData, copies each successful
 * result into the shared dataList that the adapter displays, and moves the StatusLayout state to
 * match each Resource state.
 */
package cn.welverex.lzm.ec.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.gson
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.ShopsAdapter
import cn.welverex.lzm.ec.data.bean.ShopInfo
import cn.welverex.lzm.ec.ui.vm.EcIndexVm

import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.api.RefreshLayout

class ShopsFragment : BaseFragment() {

    lateinit var ecIndexVm: EcIndexVm
    lateinit var dataList: ArrayList<ShopInfo>
    lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    var pageSize = 10
    var pageNum = 1

    var type = 1

    companion object {
        /**
         * Stores type in the arguments Bundle under "type" so that setup can read it back,
         * including when the fragment is recreated from its saved arguments.
         */
        fun getInstance(type: Int): ShopsFragment {
            val fragment = ShopsFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setup() {
        // Falls back to type 1 when there are no arguments or no "type" entry.
        type = (arguments?.get("type") as Int?) ?: 1

        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)
        dataList = ArrayList<ShopInfo>()
        // The four setters register the child views for each state, and initWithState(4) starts in
        // the same state that the Loading branch of loadData sets.
        requireView().findViewById<StatusLayout>(R.id.slShops)
                .setContentViewResId(R.id.rvShops)
                .setLoadingViewResId(R.id.rlLoading)
                .setEmptyViewResId(R.id.rlNoData)
                .setErrorViewResId(R.id.rlLoadFailure)
                .initWithState(4)

        // The adapter keeps this same dataList instance, so loadData must change it in place
        // (clear and addAll) rather than replace it.
        listAdapter = ShopsAdapter(requireContext(), dataList)
        val listLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvShops).layoutManager = listLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvShops).adapter = listAdapter
        // The first load passes no RefreshLayout, so every refreshLayout call in loadData is
        // skipped.
        loadData(null, true)
    }

    /**
     * Only a refresh fetches data; a load-more request just closes the refresh and load-more
     * indicators and marks that there is no more data, so the list is never paged.
     */
    fun loadData(refreshLayout: RefreshLayout? = null, isRefresh: Boolean) {
        if (!isRefresh) {
            refreshLayout?.finishLoadMore()
            refreshLayout?.setNoMoreData(true)
            refreshLayout?.finishRefresh()
            return
        }
        refreshLayout?.finishLoadMore()
        // Each call observes a new LiveData from getMoreShop, tied to this fragment's lifecycle.
        ecIndexVm.getMoreShop(type).observe(this, Observer {
            with(it) {
                when (it.state) {
                    ResourceState.Success -> {
                        // Turns data into JSON and parses it back with a TypeToken, so the
                        // elements are read as ShopInfo whatever objects data actually holds.
                        val list = gson.fromJson<List<ShopInfo>>(gson.toJson(it.data), object : TypeToken<List<ShopInfo>>() {}.type)
                        refreshLayout?.finishRefresh()
                        dataList.clear()
                        dataList.addAll(list)
                        listAdapter.notifyDataSetChanged()
                        // An empty result shows state 2 and a non-empty one state 1, for example a
                        // result of zero shops leaves the list hidden.
                        requireView().findViewById<StatusLayout>(R.id.slShops).setState(if (dataList.isNotEmpty()) 1 else 2)
                    }
                    ResourceState.Loading -> {
                        requireView().findViewById<StatusLayout>(R.id.slShops).setState(4)
                    }
                    ResourceState.Failure -> {
                        refreshLayout?.finishRefresh()
                        requireView().findViewById<StatusLayout>(R.id.slShops).setState(3)
                    }
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shops, container, false)
    }

}
