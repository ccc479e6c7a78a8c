/*
 * Shows the user's orders as tabbed pages: setup builds a custom title bar and fills orderStatuses
 * through initOrderStatus. It then creates one OrderListFragment per status and one tab per status
 * from that same list, so tab i, page i and status i line up. The pager adapter receives the
 * fragment and status lists, and the tab segment is bound to the pager afterwards. The integer
 * "type" extra written by lunch is read back as a page index and, when present, picks the starting
 * page. initOrderStatus must run before both loops, since they iterate the list it fills.
 */
package cn.welverex.lzm.ec.ui

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.welverex.lzm.common.data.bean.OrderStatus
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.OrderPagerAdapter
import cn.welverex.lzm.ec.ui.fragment.OrderListFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import kotlinx.android.synthetic.main.ec_activity_order_list.*
import cn.welverex.lzm.common.R as CommonR
import cn.welverex.lzm.common.route.EcPath
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * description:我的订单
 */
@Route(path = EcPath.EC_ORDER_LIST_ACTIVITY)
class OrderListActivity : BaseActivity() {
    companion object {
        /**
         * Opens this screen through ARouter with the "type" extra, which setup treats as a
         * zero-based page index in the order initOrderStatus adds statuses; for example type 2
         * opens the third tab.
         */
        fun lunch(context: Context, type: Int) {
            ARouterUtil.getARouter()
                    .build("/ec/OrderListActivity")
                    .withInt("type", type)
                    .navigation(context)
        }
    }

    /**
     * Filled only in setup, one fragment per entry of orderStatuses and in the same order.
     */
    private val fragments = mutableListOf<Fragment>()
    private var orderStatuses = mutableListOf<OrderStatus>()
    private var pagerAdapter: OrderPagerAdapter? = null
    private var type: Int = 0

    override fun setup() {
        setContentView(R.layout.ec_activity_order_list)

        //标题栏：居中标题、返回按钮、隐藏的右侧文字
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_my_order)
        titleView.visibility = View.VISIBLE
        // Capped at half the screen width so a long title ends in an ellipsis instead of running
        // into the side views.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        titleBar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        titleBar.addLeftView(backButton, CommonR.id.left_back_icon)
        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        rightText.text = ""
        // The right-side text is created empty and hidden with a no-op click listener, but still
        // occupies its slot in the bar.
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        titleBar.addRightView(rightText, CommonR.id.top_bar_right_text, rightParams)
        // If the color lookup or the translucent call throws, the stack trace is printed and setup
        // carries on with the bar's default background; light status bar mode below is applied
        // either way.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, titleBar)

        // A null intent or a missing extra gives -1, which later leaves the pager on its first
        // page.
        type = intent?.getIntExtra("type", -1) ?: -1

        initOrderStatus()
        orderStatuses.forEach { os ->
            fragments.add(OrderListFragment.newInstance(os.strStatus))
        }
        pagerAdapter = OrderPagerAdapter(supportFragmentManager, fragments, orderStatuses, this)
        vpOrder.adapter = pagerAdapter
        //获取屏幕信息
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        val tabBuilder = tabLayout.tabBuilder()
        tabBuilder.setSelectColor(ContextCompat.getColor(this, R.color.c1))
        // Indicator is 2dp high, drawn below the text, with its width following the tab content.
        tabLayout.setIndicator(QMUITabIndicator(dp2px(this, 2), false, true))

        // Tabs are added by hand from the status titles; setupWithViewPager gets false so these
        // tabs are kept rather than rebuilt from adapter titles.
        orderStatuses.forEach { os ->
            tabLayout.addTab(tabBuilder.setText(os.title).build(this))
        }
        tabLayout.setupWithViewPager(vpOrder, false)
        tabLayout.setMode(QMUITabSegment.MODE_FIXED)

        // Runs after the tabs are bound so the selected tab follows the chosen page.
        if (type != -1) vpOrder.currentItem = type

    }


    /**
     * Appends the four tab statuses, each a title plus the filter string handed to its
     * OrderListFragment: null for the all-orders tab and a comma-separated list for the wait-send
     * tab. The list is never cleared, so a second call would add duplicate tabs and pages.
     */
    private fun initOrderStatus() {
        orderStatuses
                .apply {
                    add(OrderStatus(getString(R.string.order_all), null))
                    add(OrderStatus(getString(R.string.order_wait_pay), 1.toString()))
                    add(OrderStatus(getString(R.string.order_wait_send), "3,2"))
                    add(OrderStatus(getString(R.string.order_wait_receive), 4.toString()))
                }

    }


}
