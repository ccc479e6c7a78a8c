/*
 * Shows the meeting room reservation records as two pages switched by tabs, reached through the
 * router path on the class. setup builds the top bar in code: a bold centred title, a back button
 * that finishes the activity, and a hidden right-hand text view. It then colours the bar and the
 * status bar, fills the view pager with two ReservedMeetingRoomFragment pages and binds the tab
 * segment to that pager. Page order follows the order in which fragments are added to the list the
 * adapter receives.
 */
package cn.welverex.lzm.mr.ui

import cn.welverex.lzm.common.route.MeetingRoomPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.R as CommonR
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.mr.adapter.RoomOrderTypeAdapter
import cn.welverex.lzm.mr.ui.fragment.ReservedMeetingRoomFragment

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

import cn.welverex.lzm.mr.R
import kotlinx.android.synthetic.main.activity_meeting_room_reserve_list.*

/**
 * 会议预定记录
 */
@Route(path = MeetingRoomPath.RESERVE_LIST)
class MeetingRoomReserveListActivity : BaseActivity() {
    // Assigned only inside setup, so any read before setup runs throws
    // UninitializedPropertyAccessException.
    private lateinit var typeAdapter: RoomOrderTypeAdapter
    // Holds the pager pages in display order; the adapter is given this same list.
    private val fragments = ArrayList<ReservedMeetingRoomFragment>()

    override fun setup() {
        setContentView(R.layout.activity_meeting_room_reserve_list)
        val context: Context = this

        // 标题
        val titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_rooms_reserve_list)
        titleView.visibility = View.VISIBLE
        // Caps the title at half the screen width, so a 1080 px screen allows 540 px; longer text
        // is cut to one line ending in an ellipsis.
        titleView.maxWidth = context.getScreenWidth() / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topBar.setCenterView(titleView)

        // 返回按钮
        val backButton = QMUIAlphaImageButton(context)
        // The button is a 40 dp square; with the 10 dp padding on every side set below, the icon
        // is scaled with FIT_XY into the 20 dp that remain.
        val backParams = RelativeLayout.LayoutParams(context.dp2px(40), context.dp2px(40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener {
            finish()
        }
        val padding = context.dp2px(10)
        backButton.setPadding(padding, padding, padding, padding)
        topBar.addLeftView(backButton, CommonR.id.left_back_icon)

        // 右侧文字，默认隐藏
        val rightText = QMUIAlphaTextView(context)
        rightText.setTextColor(ContextCompat.getColor(context, CommonR.color.c1))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(context, 20), 0, QMUIDisplayHelper.dp2px(context, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        topBar.addRightView(rightText, CommonR.id.top_bar_right_text, rightParams)

        // 主题色
        try {
            val color = ContextCompat.getColor(this@MeetingRoomReserveListActivity, R.color.c8)
            topBar.setBackgroundColor(color)
            QMUIStatusBarHelper.translucent(this@MeetingRoomReserveListActivity, color)// 沉浸式状态栏
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 状态栏文字，图标灰色
        QMUIStatusBarHelper.setStatusBarLightMode(this@MeetingRoomReserveListActivity)
        QMUITopBarWrapper(backButton, titleView, rightText, topBar)

        // Two pages built from different integer arguments; the first added becomes the first
        // page.
        fragments.add(ReservedMeetingRoomFragment.instance(2))
        fragments.add(ReservedMeetingRoomFragment.instance(3))

        typeAdapter = RoomOrderTypeAdapter(supportFragmentManager, fragments)
        vpOrderList.adapter = typeAdapter

        val builder = psts_tab.tabBuilder()
        builder.setSelectColor(ContextCompat.getColor(this, R.color.c1))
        // Draws a 2 dp high indicator under the selected tab.
        psts_tab.setIndicator(QMUITabIndicator(this.dp2px(2), false, true))
        // Adds one tab per fragment, so the tab count matches the two pages.
        psts_tab.addTab(builder.build(this))
        psts_tab.addTab(builder.build(this))

        // Links the tab segment to the pager, so selecting a tab changes the page and swiping a
        // page moves the selection.
        psts_tab.setupWithViewPager(vpOrderList, true)
        psts_tab.setMode(QMUITabSegment.MODE_FIXED)

    }
}
