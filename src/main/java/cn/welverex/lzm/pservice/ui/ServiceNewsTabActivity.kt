/*
 * Shows a screen with a custom top bar and a tab strip over a view pager of news pages, one page
 * per tab. Setup reads a group id and a menu id from the intent, builds the pager adapter on two
 * shared lists, then asks the view model for that group's tabs. When the tabs arrive,
 * onServiceNewsTab refills both lists in place, adds one tab per entry, binds the strip to the
 * pager and jumps to the tab whose menuId matches. The adapter must exist before any data arrives,
 * because the load only changes the lists and then calls notifyDataSetChanged.
 */
package cn.welverex.lzm.pservice.ui

import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.PlatformServicePath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.adapter.ServiceNewsPagerAdapter
import cn.welverex.lzm.pservice.data.dto.TabEntity
import cn.welverex.lzm.pservice.data.dto.TabGroupEntity
import cn.welverex.lzm.pservice.ui.fragment.ServiceNewsFragment
import cn.welverex.lzm.pservice.ui.vm.PServiceVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

import kotlinx.android.synthetic.main.activity_service_news_tab.*

import cn.welverex.lzm.common.R as CommonR

@Route(path = PlatformServicePath.PLATFORM_SERVICE_NEWS_TAB)
class ServiceNewsTabActivity : BaseActivity() {

    /**
     * One fragment per tab, in the same order as mTabList; this list is handed to mAdapter and
     * refilled in place on each load.
     */
    private val mFragments = mutableListOf<ServiceNewsFragment>()
    /**
     * Tab entries also given to mAdapter; cleared and refilled from each successful response.
     */
    private val mTabList: MutableList<TabEntity> = mutableListOf()
    private lateinit var pServiceVm: PServiceVm
    private lateinit var mAdapter: ServiceNewsPagerAdapter
    private var mGroupId = 0
    /**
     * Both ids default to 0 when the extra is absent; mMenuId only picks which tab opens first.
     */
    private var mMenuId = 0
    private lateinit var topbarWrapper: QMUITopBarWrapper

    override fun setup() {
        setContentView(R.layout.activity_service_news_tab)
        pServiceVm = ViewModelProviders.of(this).get(PServiceVm::class.java)

        // Title bar: bold centered title, back button on the left, hidden text on the right
        val centerView = TextView(this)
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        centerView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        centerView.text = getString(R.string.platform_service_all_service)
        centerView.visibility = View.VISIBLE
        // Caps the title at half the screen width, so a long group name ends in an ellipsis on one
        // line instead of pushing into the side views.
        centerView.maxWidth = getScreenWidth() / 2
        centerView.ellipsize = TextUtils.TruncateAt.END
        centerView.maxLines = 1
        tool_bar.setCenterView(centerView)

        val backButton = QMUIAlphaImageButton(this)
        // A 40dp square with 10dp padding on every side leaves a 20dp area for the back icon.
        val backParams = RelativeLayout.LayoutParams(dp2px(40), dp2px(40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        tool_bar.addLeftView(backButton, CommonR.id.left_back_icon)

        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        tool_bar.addRightView(rightText, CommonR.id.top_bar_right_text, rightParams)
        // If the colour lookup or the translucency call throws, the stack trace is printed and
        // setup continues with the default bar look.
        try {
            tool_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.c8))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Bundles the bar views so onServiceNewsTab can reach the title through centerTextView.
        topbarWrapper = QMUITopBarWrapper(backButton, centerView, rightText, tool_bar)

        mGroupId = intent.getIntExtra("groupId", 0)
        mMenuId = intent.getIntExtra("menu_id", 0)
        // The adapter gets the same list objects that onServiceNewsTab later clears and refills.
        mAdapter = ServiceNewsPagerAdapter(supportFragmentManager, mFragments, mTabList)
        vp.adapter = mAdapter

        // Only a Success result reaches onServiceNewsTab; every other state leaves the screen as
        // it is.
        pServiceVm.loadServiceNewsTab(mGroupId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onServiceNewsTab(true, it.data, it.message)
                else -> {
                }
            }
        })
    }

    private fun onServiceNewsTab(success: Boolean, data: TabGroupEntity?, message: String?) {
        if (success && data != null) {
            // The group name from the response replaces the default title.
            topbarWrapper.centerTextView.text = data.groupName
            mTabList.clear()
            mTabList.addAll(data.tabs)
            mFragments.clear()
            // Stays 0 when no tab matches mMenuId, so the first tab shows. Example: tab menuIds
            // [3, 7, 9] with mMenuId 7 give currentIndex 1. With duplicate ids the last match
            // wins, because the loop keeps overwriting.
            var currentIndex = 0
            val builder = tabLayout.tabBuilder()
            tabLayout.setIndicator(QMUITabIndicator(dp2px(2), false, true))
            for (index in mTabList.indices) {
                val menuId = mTabList[index].menuId
                if (mMenuId == menuId) {
                    currentIndex = index
                }
                val fragment = ServiceNewsFragment.newInstance(menuId)
                mFragments.add(fragment)
                // The one builder is reused for every tab; only the text changes between builds.
                tabLayout.addTab(builder.setText(mTabList[index].title).build(this))
            }
            // Runs after both lists are refilled, so the pager knows the new page count before the
            // tab strip is bound to it.
            mAdapter.notifyDataSetChanged()
            tabLayout.setupWithViewPager(vp)
            tabLayout.mode = QMUITabSegment.MODE_SCROLLABLE

            // The empty view shows only when the group has no tabs at all.
            viewDataEmpty.visibility = if (data.tabs.isEmpty()) View.VISIBLE else View.GONE

            // Index 0 is the page the pager starts on, so only other indexes need a jump; false
            // switches without animation.
            if (currentIndex != 0) {
                vp.setCurrentItem(currentIndex, false)
            }
        }
    }
}
