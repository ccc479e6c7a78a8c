/*
 * Builds a mall or food index screen from a pull-to-refresh layout, a collapsing app bar, a
 * banner, coupon and cart icons, and a tab strip bound to a ViewPager of child pages. initView
 * sets up the views and adapters. loadData observes the view model's index data and requests it
 * with parameters derived from the mall type argument. Refresh re-runs loadData, and load-more is
 * passed to the current child page. bannerDatas and fragments are lent by reference to their
 * adapters, so they are changed in place and the adapter is notified afterwards. initView reads
 * indexType, which stays at its default of 2 until loadData has read the arguments.
 */
package cn.welverex.lzm.ec.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import cn.welverex.lzm.common.adapter.CommonBannerAdapter
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.listener.AppBarStateChangeListener
import cn.welverex.lzm.common.ui.fragment.LateInitFragment
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.GoodsGroupAdapter
import cn.welverex.lzm.ec.data.bean.GroupCategory
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.ui.GetCouponActivity
import cn.welverex.lzm.ec.ui.ShoppingCartActivity
import cn.welverex.lzm.ec.ui.vm.EcIndexVm
import com.google.android.material.appbar.AppBarLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUIAppBarLayout
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import cn.welverex.lzm.common.route.EcPath
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 电商首页
 * 商城首页: 页面中央为类目tab页面，且该tab页面可切换
 *
 */
@Route(path = EcPath.EC_INDEX)
class EcIndexFragment : LateInitFragment(), OnRefreshLoadMoreListener {

    /**
     * Created on first use and scoped to this fragment through ViewModelProviders.of(this), so
     * every loadData call reaches the same view model instance.
     */
    private val ecIndexVm by lazy { ViewModelProviders.of(this).get(EcIndexVm::class.java) }
    /**
     * Assigned in initView; the Success branch of the observer calls notifyDataSetChanged on it,
     * so it throws if data arrives before initView has run.
     */
    private lateinit var commonBannerAdapter: CommonBannerAdapter
    /**
     * The same list object is handed to commonBannerAdapter, so it is cleared and refilled rather
     * than replaced.
     */
    private val bannerDatas = ArrayList<BannerInfoEntity>()
    /**
     * Shared with goodsGroupAdapter; it gets one entry for each category whose contentKind is 1 or
     * 2, in tab order.
     */
    private val fragments = ArrayList<Fragment>()
    private lateinit var goodsGroupAdapter: GoodsGroupAdapter
    /**
     * The group list last applied to the tabs; needRefresh compares new data against it, and
     * onPageSelected indexes it by page position.
     */
    private val groupList = ArrayList<GroupCategory>()
    /**
     * Set by the host; it is called only from the back button, which initView adds when indexType
     * is 1.
     */
    var backClickListener: BackClickListener? = null

    // 1: 美食, 2: 商城
    private var indexType = 2

    // 标题栏状态，是否为展开状态，以便根据状态做出改变
    private var appBarStatus: AppBarStateChangeListener.State = AppBarStateChangeListener.State.IDLE


    override fun getLayoutId(): Int = R.layout.fragment_ec_index_layout

    /**
     * Runs again on every pull-to-refresh through onRefresh, so it resets the status bar mode and
     * re-registers the observer each time.
     */
    override fun loadData() {
        changeStatusMode()
        indexType =
                arguments?.getInt("mall_type", 2) ?: 2
        // Mall type 1 sends index 2 and flag 21; any other value sends index 3 and flag 31.
        var index = if (indexType == 1) 2 else 3
        var flag = if (indexType == 1) 21 else 31
        // Removing earlier observers first keeps repeated loadData calls from stacking duplicate
        // observers that would each rebuild the UI.
        ecIndexVm.exposedIndexData.removeObservers(this)
        ecIndexVm.exposedIndexData.observe(this, Observer {
            when (it.state) {
                ResourceState.Failure -> {
                    showError()
                    // The refresh header is stopped here only when isShowContent reports true
                    // after showError.
                    if (isShowContent()) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlEcIndex).finishRefresh()
                    }
                }

                ResourceState.Success -> {
                    showContent()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srlEcIndex).finishRefresh()

                    // A null bannerInfos leaves the current banners in place; otherwise the list
                    // is replaced in full.
                    it.data?.bannerInfos?.let { _ ->
                        bannerDatas.clear()
                        bannerDatas.addAll(it.data!!.bannerInfos!!)
                        commonBannerAdapter.notifyDataSetChanged()
                    }

                    // A null hasCoupon leaves the coupon icon's visibility as it was; true shows
                    // it and false removes it from layout.
                    it.data?.hasCoupon?.let { _ ->
                        requireView().findViewById<ImageView>(R.id.ivCoupon).visibility =
                                if (it.data!!.hasCoupon!!) View.VISIBLE else View.GONE
                    }
                    it.data?.groups?.let { _ ->
                        val builder = requireView().findViewById<QMUITabSegment>(R.id.tabLayout).tabBuilder()
                        // Tabs and pages are rebuilt only when the group list differs from
                        // groupList, so a refresh that returns the same groups keeps the existing
                        // tabs and pages.
                        if (needRefresh(it.data?.groups!!, groupList)) {
                            groupList.clear()
                            groupList.addAll(it.data?.groups!!)

                            // Pages and tabs are cleared together and then filled in the same
                            // loop, which keeps their positions aligned.
                            fragments.clear()
                            requireView().findViewById<QMUITabSegment>(R.id.tabLayout).reset()

                            it.data!!.groups!!.forEach { category ->
                                requireView().findViewById<QMUITabSegment>(R.id.tabLayout).addTab(
                                    builder.setText(category.groupName).build(context)
                                )

                                // 1: 商品分组, 2: 店铺列表
                                when (category.contentKind) {
                                    // Kind 1 is a goods group page for this category's groupId.
                                    1 -> {
                                        fragments.add(
                                            GoodsFragment.getInstance(
                                                category.groupId,
                                                indexType
                                            )
                                        )
                                    }
                                    // Kind 2 is a shop list page, which needs only the mall type.
                                    2 -> {
                                        fragments.add(ShopsFragment.getInstance(indexType))
                                    }
                                }
                            }
                            // The adapter is notified only after the loop, once fragments holds
                            // the full new page list.
                            goodsGroupAdapter.notifyDataSetChanged()

                            // 16dp in pixels, used both as the gap between tabs in scroll mode and
                            // as the strip's left and right padding.
                            val itemSpaceSize = QMUIDisplayHelper.dp2px(context, 16)
                            requireView().findViewById<QMUITabSegment>(R.id.tabLayout).setIndicator(
                                QMUITabIndicator(
                                    QMUIDisplayHelper.dp2px(context, 2),
                                    false,
                                    true
                                )
                            )
                            // With 5 or more groups the tabs scroll; with 4 or fewer they share
                            // the width in fixed mode.
                            if (it.data!!.groups!!.size > 4) {
                                requireView().findViewById<QMUITabSegment>(R.id.tabLayout).mode =
                                    QMUITabSegment.MODE_SCROLLABLE
                            } else {
                                requireView().findViewById<QMUITabSegment>(R.id.tabLayout).mode =
                                    QMUITabSegment.MODE_FIXED
                            }
                            requireView().findViewById<QMUITabSegment>(R.id.tabLayout)
                                .setItemSpaceInScrollMode(itemSpaceSize)
                            // The false argument tells QMUITabSegment not to take titles from the
                            // adapter, so the tabs keep the group names added above.
                            requireView().findViewById<QMUITabSegment>(R.id.tabLayout).setupWithViewPager(
                                requireView().findViewById<ViewPager>(
                                    R.id.vp_goods
                                ), false
                            )
                            requireView().findViewById<QMUITabSegment>(R.id.tabLayout).setPadding(
                                itemSpaceSize,
                                0,
                                itemSpaceSize,
                                0
                            )
                        }
                    }
                }

                else -> {
                }
            }
        })

        // Starts the fetch; the result comes back through the observer registered above.
        ecIndexVm.updateIndexData(index, flag)
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(requireActivity(), ContextCompat.getColor(requireContext(), R.color.c11))
        requireView().findViewById<QMUITopBar>(R.id.ecIndexTopbar).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.c11
            )
        )
        commonBannerAdapter = CommonBannerAdapter(bannerDatas, requireContext())
        // Each banner click is logged under the mall or food event key, chosen by indexType, and
        // then routed by the banner's own data.
        commonBannerAdapter.setOnBannerListener { data, _ ->
            val it = data as BannerInfoEntity
            if (indexType == 2) {
                EventCollectUtil.onAdEvent(context, "mall_index_slide_ad", it.id)
            } else if (indexType == 1) {
                EventCollectUtil.onAdEvent(context, "food_index_slide_ad", it.id)
            }
            RouterJumpUtil.onBannerJump(context, it)
        }

        requireView().findViewById<Banner<BannerInfoEntity, CommonBannerAdapter>>(R.id.ecBanner).setAdapter(commonBannerAdapter)

        goodsGroupAdapter = GoodsGroupAdapter(
            childFragmentManager,
            fragments
        )
        requireView().findViewById<ViewPager>(R.id.vp_goods).adapter = goodsGroupAdapter

        // Keeps up to 5 pages on each side of the current one alive, so switching between nearby
        // tabs does not recreate them.
        requireView().findViewById<ViewPager>(R.id.vp_goods).offscreenPageLimit = 5

        requireView().findViewById<SmartRefreshLayout>(R.id.srlEcIndex).setRefreshHeader(
            LzmRefreshHeader(
                requireContext()
            )
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.srlEcIndex).setRefreshFooter(
            ClassicsFooter(
                requireContext()
            )
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.srlEcIndex).setHeaderHeight(110f)

        // This fragment handles both refresh and load-more through onRefresh and onLoadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlEcIndex).setOnRefreshLoadMoreListener(this)

        // Only the food index (type 1) gets a back button; its id, left_back_icon, is looked up
        // again by the scrim listener.
        if (indexType == 1) {
            requireView()
                .findViewById<QMUITopBar>(R.id.ecIndexTopbar)
                .addLeftImageButton(R.mipmap.icon_pageback, R.id.left_back_icon)
                .setOnClickListener { backClickListener?.onBackClick(it) }
        }
        // A single space blanks the collapsing layout's own title; the top bar title is set by the
        // scrim listener instead.
        requireView().findViewById<QMUICollapsingTopBarLayout>(R.id.collapsingToolbar).title = " "
        requireView().findViewById<QMUICollapsingTopBarLayout>(R.id.collapsingToolbar)
            .setScrimUpdateListener {
                // A scrim alpha of 255 means the scrim is fully opaque, so the bar shows the food
                // or mall title and the black back icon; any lower alpha blanks the title and
                // restores the original icon.
                if (it.animatedValue.toString().toInt() == 255) {
                    requireView().findViewById<QMUITopBar>(R.id.ecIndexTopbar)
                        .setTitle(if (indexType == 1) "美食" else "商城")
                    if (indexType == 1) {
                        requireView()
                            .findViewById<QMUITopBar>(R.id.ecIndexTopbar)
                            .findViewById<ImageView>(R.id.left_back_icon)
                            .setImageResource(R.mipmap.common_back_black)
                    }
                } else {
                    requireView().findViewById<QMUITopBar>(R.id.ecIndexTopbar).setTitle(" ")
                    if (indexType == 1) {
                        requireView()
                            .findViewById<QMUITopBar>(R.id.ecIndexTopbar)
                            .findViewById<ImageView>(R.id.left_back_icon)
                            .setImageResource(R.mipmap.icon_pageback)
                    }
                }
            }
        requireView().findViewById<QMUIAppBarLayout>(R.id.appbar)
            .addOnOffsetChangedListener(object : AppBarStateChangeListener() {

                override fun onStateChanged(
                    appBarLayout: AppBarLayout,
                    state: State?
                ) {
                    // A null state is treated as IDLE before the status bar mode is updated.
                    appBarStatus = state ?: State.IDLE
                    changeStatusMode()
                }
            })
        requireView().findViewById<ImageView>(R.id.ivCoupon).setOnClickListener {
            GetCouponActivity.lunch(requireContext())
        }

        requireView().findViewById<ImageView>(R.id.ivShoppingCart).setOnClickListener {
            ShoppingCartActivity.lunch(requireContext())
            EventCollectUtil.onEventCount(context, "shopping_cart")
        }

        requireView().findViewById<ViewPager>(R.id.vp_goods).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The selected position is used to index groupList, so the event value is the groupId
            // of the group at that tab position.
            override fun onPageSelected(position: Int) {
                if (indexType == 2) {
                    EventCollectUtil.onEventValue(context, "mall_index_group", groupList[position].groupId)
                } else if (indexType == 1) {
                    EventCollectUtil.onEventValue(context, "food_index_group", groupList[position].groupId)
                }
            }

        })

    }

    /**
     * Runs on each resume, so the cart badge picks up changes made on other screens: 0 hides it, 5
     * shows "5", and 120 shows "99+".
     */
    override fun resume() {
        changeStatusMode()

        val count = ShopCartItemDb.allCount()
        requireView().findViewById<TextView>(R.id.tvShoppingCartNum).apply {
            visibility = if (count > 0) View.VISIBLE else View.GONE
            text = if (count > 99) "99+" else "$count"
        }
    }

    /**
     * Only the COLLAPSED state switches the status bar to light mode; EXPANDED, IDLE and any other
     * state use dark mode.
     */
    private fun changeStatusMode() {
        when (appBarStatus) {
            AppBarStateChangeListener.State.EXPANDED -> {
                QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
            }
            AppBarStateChangeListener.State.COLLAPSED -> {
                QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
            }
            else -> {
                QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
            }
        }
    }

    /**
     * Compares the lists position by position using GroupCategory's equals, so [A, B] against [A,
     * C] returns true at index 1, while the same groups in the same order return false.
     */
    private fun needRefresh(newList: List<GroupCategory>, oldList: List<GroupCategory>): Boolean {
        if (newList.size != oldList.size) {
            return true
        }
        for (i in 0 until newList.size) {
            if (newList[i] != oldList[i]) {
                return true
            }
        }
        return false
    }


    /**
     * Load-more goes to the page fragment at the ViewPager's current position; if that fragment is
     * not visible, the footer is finished at once so it does not keep spinning.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        val item = goodsGroupAdapter.getItem(requireView().findViewById<ViewPager>(R.id.vp_goods).currentItem)
        if (item.isVisible) {
            if (item is GoodsFragment) {
                item.loadData(refreshLayout, false)
            } else if (item is ShopsFragment) {
                item.loadData(refreshLayout, false)
            }
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * Pull-to-refresh reloads the whole index, including banners, the coupon flag and groups.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    interface BackClickListener {

        fun onBackClick(v: View)

    }


    /**
     * Stores mallType under "mall_type", the key loadData reads; per the field comment, 1 is food
     * and 2 is the mall, and 2 is also used when no argument is given.
     */
    companion object {
        fun instance(mallType: Int): EcIndexFragment {
            val fragment = EcIndexFragment()
            val bundle = Bundle()
            bundle.putInt("mall_type", mallType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
