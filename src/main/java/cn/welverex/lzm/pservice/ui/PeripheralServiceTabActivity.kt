/*
 * Builds a screen of peripheral service categories as a scrollable tab strip over a view pager,
 * with one list fragment per category. setup lays out the top bar, attaches an adapter that shares
 * mFragments and mTabList, then observes the view model's tab query for the "groupId" extra. On a
 * Success result, onPeripheralServiceTab refills both lists in the same order, adds one tab per
 * entry and notifies the adapter. It also shows the empty-state view whenever the returned list is
 * null or empty.
 */
package cn.welverex.lzm.pservice.ui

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.PlatformServicePath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.adapter.PeripheralServicePagerAdapter
import cn.welverex.lzm.pservice.data.dto.PeripheralServiceTypeEntity
import cn.welverex.lzm.pservice.ui.fragment.PeripheralServiceListFragment
import cn.welverex.lzm.pservice.ui.vm.PServiceVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

import kotlinx.android.synthetic.main.activity_peripheral_service_tab.*

/**
 * 周边多级服务类目
 */
@Route(path = PlatformServicePath.PERIPHERAL_SERVICE_TAB)
class PeripheralServiceTabActivity : BaseActivity() {

    // Read from the launching intent's "groupId" extra in setup. It is 0 when the extra is absent
    // and is passed unchanged to the view model's tab query.
    private var mGroupId: Int = 0

    // Holds one fragment per tab, in the same order as mTabList. Both lists are val and are
    // refilled in place, so the instances handed to the adapter in setup stay the ones that
    // change.
    private val mFragments: MutableList<PeripheralServiceListFragment> = ArrayList()
    private lateinit var mAdapter: PeripheralServicePagerAdapter
    private val mTabList: MutableList<PeripheralServiceTypeEntity> = ArrayList()

    private lateinit var pServiceVm: PServiceVm

    override fun setup() {
        setContentView(R.layout.activity_peripheral_service_tab)
        // The view model must exist before the observer at the end of setup subscribes to it.
        pServiceVm = ViewModelProviders.of(this).get(PServiceVm::class.java)

        // 标题栏：居中标题、返回按钮、隐藏的右侧文字
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.platform_service_peripheral_service)
        titleView.visibility = View.VISIBLE
        // Caps the title at half the screen width, e.g. 540 px on a 1080 px wide screen. Longer
        // text stays on one line and ends in an ellipsis.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        tool_bar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(this)
        // A 40dp square with 10dp padding on every side leaves a 20dp area, into which FIT_XY
        // stretches the icon.
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        tool_bar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightText.text = ""
        // The right text is empty, gone and has a no-op click listener, so it fills the top bar's
        // right slot without showing anything.
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        tool_bar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        // Any exception from the colour lookup or the translucent status bar call is printed, and
        // setup continues with the remaining steps.
        try {
            tool_bar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, tool_bar)
        mGroupId = intent.getIntExtra("groupId", 0)

        // The adapter is attached while both lists are still empty. It only gets pages once the
        // observer below fills them and calls notifyDataSetChanged.
        mAdapter = PeripheralServicePagerAdapter(supportFragmentManager, mFragments, mTabList)
        vp.adapter = mAdapter

        // Only a Success state is handled. Loading or error states leave the tabs and the empty
        // view as they are.
        pServiceVm.loadPeripheralServiceTab(mGroupId).observe(this, Observer {
            if (it.state == ResourceState.Success) {
                onPeripheralServiceTab(true, it.data, it.message)
            }
        })

    }

    // Rebuilds tabs and pages only from a non-empty list. With null or an empty list, the current
    // tabs are kept and only the empty-state visibility changes. The msg argument is not read.
    private fun onPeripheralServiceTab(success: Boolean
            , list: List<PeripheralServiceTypeEntity>?, msg: String?) {
        if (success && !list.isNullOrEmpty()) {
            mTabList.clear()
            mTabList.addAll(list)

            mFragments.clear()
            val tabBuilder = tabLayout.tabBuilder()
            tabLayout.setIndicator(QMUITabIndicator(dp2px(this, 2), false, true))

            // Each entry adds its fragment and its tab in the same pass, so tab i and page i
            // always refer to the same entry; e.g. three types give three tabs and three pages.
            mTabList.forEach {
                mFragments.add(PeripheralServiceListFragment.newInstance(it.classificationId))
                tabLayout.addTab(tabBuilder.setText(it.name).build(this))
            }

            // The adapter is notified first, so the pager already reports the new page count when
            // the segment is bound to it.
            mAdapter.notifyDataSetChanged()
            tabLayout.setupWithViewPager(vp)
            tabLayout.mode = QMUITabSegment.MODE_SCROLLABLE
        }
        // This depends only on the list, so a Success with no entries shows the empty view even if
        // tabs from an earlier result remain.
        viewDataEmpty.visibility = if (list.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
