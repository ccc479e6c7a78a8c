/*
 * Hosts a three-tab ViewPager whose tabs come from nameList and whose pages come from
 * MyPagerAdapter. setup inflates the layout, builds a custom top bar, wires the my-list button and
 * then sets up the pager and tab strip. initTab must build the MagicIndicator navigator before the
 * pager gets its adapter, and ViewPagerHelper.bind keeps the tabs and the swipes in sync. Time
 * spent on screen is measured from onResume to onPause and reported to EventCollectUtil.
 */
package cn.welverex.lzm.member.ui.indiana

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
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

import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.common.R as CommonR

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_indiana_index.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

@Route(path = MemberPath.MEMBER_INDIANA_INDEX)
class IndianaIndexActivity : BaseActivity() {
    /**
     * Each pair holds a tab label and an integer from 1 to 3 passed on to the pager adapter. The
     * list order sets the tab order, and its size sets the tab count.
     */
    private val nameList = listOf(Pair("未开始", 1), Pair("进行中", 2), Pair("已开奖", 3))

    /**
     * The adapter is lazy, so it is first created when initViewPager assigns it to the pager.
     */
    private val adapter by lazy { MyPagerAdapter(this, supportFragmentManager, nameList) }

    /**
     * This is written in onResume and read in onPause to compute the visible duration.
     */
    private var mStartTime: Long = 0L

    override fun setup() {
        // This must come first, because setTitleBar and initViewPager use the synthetic properties
        // titleBar, viewPager, magicIndicator and btnMyIndiana, which resolve from this layout.
        setContentView(R.layout.activity_indiana_index)
        setTitleBar()
        btnMyIndiana.setOnClickListener { MyIndianaActivity.lunch(this) }

        initViewPager()
    }

    private fun setTitleBar() {
        val topBar = titleBar
        val context: Context = this

        val titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.integral_indiana)
        titleView.visibility = View.VISIBLE
        // The title is capped at half the screen width, kept to one line and ellipsized at the
        // end, so a long title cannot run under the side views.
        titleView.maxWidth = getScreenWidth(context) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(context)
        val backParams = RelativeLayout.LayoutParams(dp2px(context, 40), dp2px(context, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val padding = dp2px(context, 10)
        // The button is 40dp square with 10dp padding on each side, which leaves 20dp for the
        // icon.
        backButton.setPadding(padding, padding, padding, padding)
        topBar.addLeftView(backButton, CommonR.id.left_back_icon)

        val rightView = QMUIAlphaTextView(context)
        rightView.setTextColor(ContextCompat.getColor(context, CommonR.color.c1))
        rightView.text = getString(R.string.dolphin_show)
        rightView.visibility = View.VISIBLE
        rightView.setPadding(QMUIDisplayHelper.dp2px(context, 20), 0, QMUIDisplayHelper.dp2px(context, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightView.gravity = Gravity.CENTER_VERTICAL
        rightView.setOnClickListener {
            val navContext: Context? = this@IndianaIndexActivity
            if (navContext != null) {
                // This builds a route to the web view screen and passes a WebParam under the key
                // "web_param". Its title is the same string as this button's text.
                val postcard = ARouterUtil.getARouter().build("/web/WebViewActivity")
                postcard.withSerializable("web_param",
                    WebParam(url = "https://pages.example/clause/treasure.html",
                        showTitleBar = true,
                        title = getString(R.string.dolphin_show)))
                postcard.navigation(navContext)
            }
        }
        topBar.addRightView(rightView, CommonR.id.top_bar_right_text, rightParams)

        // If setting the colors throws, the error is only printed, and the light status bar mode
        // and the wrapper below are still applied.
        try {
            topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c8))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightView, topBar)
    }

    /**
     * 界面统计
     */
    override fun onResume() {
        super.onResume()
        // This timestamp is taken on every resume, so each visible session is timed on its own.
        mStartTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // The duration is in milliseconds. For example, a resume at 1000 and a pause at 6000
        // report 5000.
        EventCollectUtil.onEventTime(this, "indiana_index_view_time", System.currentTimeMillis() - mStartTime)
    }

    private fun initViewPager() {
        initTab()
        viewPager.run {
            // With three pages, a limit of 3 is enough to keep every page alive, since no page is
            // more than two away from the current one.
            offscreenPageLimit = 3
            adapter = this@IndianaIndexActivity.adapter
            // The pager opens on the second tab, the one whose pair holds 2.
            currentItem = 1
        }
    }

    private fun initTab() {
        val commonNavigator = CommonNavigator(this)
        // While scrolling, the selected tab is kept at 65% of the strip's width.
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = nameList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val tabView = SimplePagerTitleView(context)
                tabView.text = nameList[index].first
                tabView.normalColor = ContextCompat.getColor(context, R.color.c5)
                tabView.selectedColor = ContextCompat.getColor(context, CommonR.color.c1)
                // A tap only moves the pager. The bind in initTab then moves the indicator to
                // match.
                tabView.setOnClickListener { viewPager.currentItem = index }
                return tabView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // In wrap-content mode the indicator line is as wide as the title text, not the
                // whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(ContextCompat.getColor(context, CommonR.color.c1))
                return indicator
            }
        }
        // Adjust mode spreads the three tabs evenly across the strip instead of letting it scroll.
        commonNavigator.isAdjustMode = true
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

}
