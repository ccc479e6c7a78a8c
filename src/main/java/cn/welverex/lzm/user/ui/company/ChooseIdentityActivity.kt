/*
 * Shows a list of two identity types and opens a different info-entry screen for whichever one the
 * user taps. setup first inflates the layout and then builds a custom title bar on titleBar: a
 * centered title, a back button and a hidden right text view. It tints the bar and the status bar,
 * then fills rvData from the fixed two-item dataList. The adapter's click callback picks the next
 * screen by comparing the item's name. finishAty closes this screen when it receives an event
 * whose action is "activityFinish", and useEvent returns true for this screen.
 */
package cn.welverex.lzm.user.ui.company

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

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
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.widget.SpacesItemDecoration
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.adapter.ChooseIdentityAdapter
import cn.welverex.lzm.user.data.bean.ChooseIdentityBean

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_choose_identity.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择身份类型：企业员工/房源住户
 */
@Route(path = UserPath.USER_CHOOSE_IDENTITY)
class ChooseIdentityActivity : BaseActivity() {

    companion object {
        /**
         * 启动页面
         */
        fun lunch(context: Context) {
            // Navigates by a literal path string, so this launch reaches this class only while the
            // string equals the UserPath.USER_CHOOSE_IDENTITY value used in @Route.
            ARouterUtil.navigation(context, "/user/ChooseIdentityActivity")
        }
    }

    /**
     * These names are the exact keys the when in setup matches on. Renaming one without changing
     * its branch makes tapping that row do nothing.
     */
    private val dataList: List<ChooseIdentityBean> = listOf(
            ChooseIdentityBean("企业员工", "公司认证"),
            ChooseIdentityBean("房源住户", "公寓、小区认证")
    )

    override fun setup() {
        // Must run first, because the synthetic titleBar and rvData references resolve against the
        // layout inflated here.
        setContentView(R.layout.activity_choose_identity)

        // Title bar: centered title, back button on the left, hidden text button on the right
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.your_identity)
        titleView.visibility = View.VISIBLE
        // Caps the title at half the screen width, so a 1080px screen allows 540px. Together with
        // one line and END ellipsis, a long title is truncated rather than widened.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        titleBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        // The button is a 40dp square with 10dp padding on every side, which leaves a 20dp area
        // for the FIT_XY icon.
        val backParams = RelativeLayout.LayoutParams(dp2px(40), dp2px(40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener {
            finish()
        }
        val backPadding = dp2px(10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        titleBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightText.text = ""
        // Starts empty and GONE with a no-op click listener, but it is still added to the bar and
        // passed to QMUITopBarWrapper.
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        titleBar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // If the color lookup or the translucent call throws, the exception is only printed, and
        // setup continues with light mode and the list.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCutLine))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.colorCutLine))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, titleBar)

        // The tapped item's name picks the next screen. A name matching neither branch falls
        // through with no action.
        val adapter = ChooseIdentityAdapter(this, dataList) { data ->
            when (data.name) {
                "房源住户" -> InputBuildInfoAty.lunch(this)
                "企业员工" -> InputCompanyInfoAty.lunch(this)
            }
        }
        rvData.layoutManager = LinearLayoutManager(this)
        // Adds 5dp of spacing between rows, drawn in the translucent color.
        rvData.addItemDecoration(SpacesItemDecoration(this, dp2px(5), R.color.translucent))
        rvData.adapter = adapter
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread regardless of which thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishAty(event: BaseEvent<Any>) {
        if ("activityFinish" == event.action) {
            finish()
        }
    }

    override fun useEvent(): Boolean {
        return true
    }
}
