/*
 * Shows one shop's goods for a group as a paged RecyclerView list loaded through EcIndexVm, 20
 * items per request. onCreate reads the values that newInstance stored, and setup creates the view
 * model and an adapter that shares mGoodsItemList. onResume and initData then hand that list to
 * the adapter and request page mPageNum. onGoodsList wraps each GoodsInfo in a GoodsItem carrying
 * its cart count from ShopCartItemDb, and onClick either shows a limit dialog, refreshes one row,
 * or posts a ShopCartMsg on EventBus.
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
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.GoodsClickListener
import cn.welverex.lzm.ec.adapter.GoodsInfoAdapter
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.data.bean.GoodsItem
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.data.event.ShopCartMsg
import cn.welverex.lzm.ec.dialog.getShowSelectFormatDialog
import cn.welverex.lzm.ec.ui.vm.EcIndexVm
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import org.greenrobot.eventbus.EventBus

/**
 * 描述： 线上商城
 *
 */
class OnlineHallShopFragment : BaseFragment(), GoodsClickListener {

    companion object {

        private const val GROUP_ID_KEY = "groupId"
        private const val SHOP_ID_KEY = "shopId"
        private const val SHOP_NAME_KEY = "shopName"

        private const val IS_ENABLE_SHOP_CART_KEY = "isEnableShopCart"

        /**
         * The four values go into the fragment arguments rather than fields, so onCreate can read
         * them back when the system recreates the fragment.
         */
        fun newInstance(groupId: Int, shopId: Int, shopName: String, isEnableShopCart: Boolean): OnlineHallShopFragment {
            return OnlineHallShopFragment().apply {
                arguments = Bundle().apply {
                    putInt(GROUP_ID_KEY, groupId)
                    putInt(SHOP_ID_KEY, shopId)
                    putString(SHOP_NAME_KEY, shopName)
                    putBoolean(IS_ENABLE_SHOP_CART_KEY, isEnableShopCart)
                }
            }
        }
    }

    private lateinit var ecIndexVm: EcIndexVm

    private var mGoodsInfoAdapter: GoodsInfoAdapter? = null
    private lateinit var recyclerView: RecyclerView

    private lateinit var smartRefreshLayout: SmartRefreshLayout

    private var mGroupId = 0
    private var mShopId = 0
    private var mShopName: String = ""
    /**
     * The adapter receives this same instance through setData, and onGoodsList changes it in place
     * before notifying, so the adapter sees the new rows without being handed a new list.
     */
    private val mGoodsItemList: MutableList<GoodsItem> = arrayListOf()
    private var isEnableShopCart = true
    /**
     * Page number sent with each request; any value other than 1 makes onGoodsList end the
     * footer's load-more state.
     */
    private var mPageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGroupId = arguments?.getInt(GROUP_ID_KEY) ?: 0
        mShopId = arguments?.getInt(SHOP_ID_KEY) ?: 0
        mShopName = arguments?.getString(SHOP_NAME_KEY) ?: ""
        // A missing key yields the default true, and only null arguments give false.
        isEnableShopCart = arguments?.getBoolean(IS_ENABLE_SHOP_CART_KEY, true) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ec_fragment_hall_shop, container, false).also {
            findViews(it)
        }
    }

    private fun findViews(v: View) {
        recyclerView = v.findViewById(R.id.rv_goods_list)
        smartRefreshLayout = v.findViewById(R.id.smartRefreshLayout)
    }

    override fun setup() {
        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(context))
        // The adapter gets a format-selection dialog built by the activity for this fragment, and
        // reports its clicks back to onClick.
        mGoodsInfoAdapter = GoodsInfoAdapter(requireContext(), requireActivity().getShowSelectFormatDialog(this)).apply {
            setClickListener(this@OnlineHallShopFragment)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mGoodsInfoAdapter
    }

    override fun onResume() {
        super.onResume()
        mGoodsInfoAdapter?.setData(mGoodsItemList, mShopName, isEnableShopCart)
        // Runs on every resume, so each return to the fragment requests the current page again.
        loadGoodsList(mGroupId, mPageNum)
    }

    /**
     * 加载商品列表数据
     */
    private fun loadGoodsList(groupId: Int, pageNum: Int) {
        // Each call adds a new observer owned by this fragment; only Success and Failure reach
        // onGoodsList, and all other states are ignored.
        ecIndexVm.onLoadGoodsList(groupId, pageNum, 20).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onGoodsList(true, it.data)
                ResourceState.Failure -> onGoodsList(false, null)
                else -> {
                }
            }
        })
    }

    /**
     * 初始化数据
     */
    fun initData() {
        // Repeats onResume's steps, but the non-null assertion throws if this runs before setup
        // has created the adapter.
        mGoodsInfoAdapter!!.setData(mGoodsItemList, mShopName, isEnableShopCart)
        loadGoodsList(mGroupId, mPageNum)
    }

    /**
     * 商品列表数据源
     */

    private fun onGoodsList(isSuccess: Boolean, listResponse: ListResponse<GoodsInfo>?) {
        if (mPageNum != 1) {
            smartRefreshLayout.finishLoadMore()
        }
        // A failure or a response without a list leaves the rows unchanged and skips the notify.
        if (listResponse?.list != null) {
            // A first page replaces the rows while later pages append: 20 rows from page 1 plus a
            // page 2 of 20 gives 40.
            if (listResponse.pageNum == 1) {
                mGoodsItemList.clear()
            }
            for (goodsInfo in listResponse.list) {
                val goodsItem = GoodsItem(goodsInfo)
                // The count is read from the local cart table by goodsId, so each row shows what
                // is already in the cart.
                goodsItem.shopCartNum = ShopCartItemDb.getGoodsInfoEntityNum(goodsInfo.goodsId)
                mGoodsItemList.add(goodsItem)
            }
            mGoodsInfoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * adapter中的各种点击事件
     */
    override fun onClick(flag: Int, position: Int, info: GoodsInfo?, view: View?) {
        // Flag 999 only shows the over-limit tip and posts no event.
        if (flag == 999) {
            TipManager.showDialog(requireActivity(), ResUtil.str(R.string.dialog_tip_title), ResUtil.str(R.string.shop_over_limit))
        } else if (flag == 2) {
            // Guards against a stale position or null info; if either check fails, the row is not
            // refreshed and no event is posted.
            if (mGoodsItemList.size > position && info != null) {
                val goodsInfoEntityNum = ShopCartItemDb.getGoodsInfoEntityNum(info.goodsId)
                mGoodsItemList[position].shopCartNum = goodsInfoEntityNum
                mGoodsInfoAdapter?.notifyItemChanged(position)

                EventBus.getDefault().post(
                        ShopCartMsg(flag, position, info).apply {
                            clickView = view
                        }
                )
            }
        } else {
            // Any other flag is forwarded as is, with the clicked view attached, and no local row
            // is refreshed.
            EventBus.getDefault().post(
                    ShopCartMsg(flag, position, info).apply {
                        clickView = view
                    }
            )
        }
    }
}
