/*
 * Shows the user's coupons in three tabs, each backed by a CouponListFragment built from that
 * tab's status number.
 */
package cn.welverex.lzm.ec.ui

import cn.welverex.lzm.common.data.bean.OrderStatus
import cn.welverex.lzm.common.route.EcPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.common.widget.PagerSlidingTabStrip
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.OrderPagerAdapter
import cn.welverex.lzm.ec.ui.fragment.CouponListFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import androidx.viewpager.widget.ViewPager

/**
 * 我的优惠券：未使用、已使用、已过期三个标签，每个标签一个 CouponListFragment
 */
@Route(path = EcPath.MY_COUPON)
class MyCouponActivity : BaseActivity() {

    override fun setup() {
        setContentView(R.layout.ec_activity_my_coupon)
        initTitleBar(findViewById<QMUITopBarLayout>(R.id.toolBar), R.string.my_coupon)
        // Each tab's status string, 1 to 3, is parsed to the Int passed to its fragment; the order
        // of this list sets the tab order.
        val statuses = listOf(OrderStatus("未使用", "1"), OrderStatus("已使用", "2"), OrderStatus("已过期", "3"))
        val fragments = statuses.map { CouponListFragment.newInstance(it.strStatus!!.toInt()) }
        val pager = findViewById<ViewPager>(R.id.vpCoupon)
        // Fragments and statuses are passed in the same order, so tab i shows fragment i; the tab
        // strip is bound after the adapter is set.
        pager.adapter = OrderPagerAdapter(supportFragmentManager, fragments, statuses, this)
        findViewById<PagerSlidingTabStrip>(R.id.psts_tab).setViewPager(pager)
    }
}
