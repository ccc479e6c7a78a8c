/*
 * Builds the About screen: a top bar assembled in code with a centred bold title, a back button
 * and a hidden right-hand text view, plus a line showing the app version read from a module info
 * provider. Rapid taps on the logo are counted, and once the count passes a limit the screen
 * routes to a lab page through ARouter. The tap limit depends on the provider's debug flag.
 */
package cn.welverex.lzm.user.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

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
import cn.welverex.lzm.common.connector.IModuleInfoProvider
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.user.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import cn.welverex.lzm.common.R as CommonR

@Route(path = UserPath.ABOUT)
class AboutActivity : BaseActivity() {
    /**
     * A value of 0 means no tap chain is in progress. Otherwise it holds the time of the last
     * counted tap.
     */
    private var clickTime: Long = 0 //点击时间
    private var userClickCount = 0 //点击图片次数
    /**
     * The default of 6 stays in effect when no module info provider is found.
     */
    private var labClickCount: Int = 6 //进入技术实验室需要超过的点击次数

    public override fun setup() {
        setContentView(R.layout.activity_about)
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)

        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_about_app)
        titleView.visibility = View.VISIBLE
        // Capping the title at half the screen width, together with a single line and an end
        // ellipsis, stops long titles from running into the side views.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val padding = dp2px(this, 10)
        backButton.setPadding(padding, padding, padding, padding)
        topBar.addLeftView(backButton, CommonR.id.left_back_icon)

        val rightView = QMUIAlphaTextView(this)
        rightView.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        rightView.text = ""
        // The right view is added but hidden, so it takes no space in the bar.
        rightView.visibility = View.GONE
        rightView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightView.gravity = Gravity.CENTER_VERTICAL
        rightView.setOnClickListener { }
        topBar.addRightView(rightView, CommonR.id.top_bar_right_text, rightParams)

        // If the colour lookup or the translucent call throws, the stack trace is printed and the
        // status bar is still switched to light mode below.
        try {
            topBar.setBackgroundColor(ContextCompat.getColor(this, CommonR.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, CommonR.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightView, topBar)

        // The cast is nullable. When the route does not resolve, the version text keeps its layout
        // value and the limit stays at 6.
        val moduleInfoProvider = ARouterUtil.navigation("/common_service/app_version_service") as IModuleInfoProvider?
        if (moduleInfoProvider != null) {
            val moduleInfo = moduleInfoProvider.readModuleInfo()
            findViewById<TextView>(R.id.tv_version).text = "当前版本:${moduleInfo.verName}"
            // The count must exceed this value, so debug builds need 7 quick taps and other builds
            // need 21.
            labClickCount = if (moduleInfo.debug) 6 else 20
        }

        findViewById<ImageView>(R.id.iv_about_logo).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                //判断两次点击时间间隔, 超过1秒就重置次数
                if (currentTimeMillis - clickTime >= 1000 && clickTime != 0L) {
                    userClickCount = 0
                    clickTime = 0
                } else {
                    clickTime = currentTimeMillis
                    userClickCount += 1
                    //连续点击次数超过labClickCount时进入技术实验室
                    if (userClickCount > labClickCount) {
                        // The counters reset before navigating, so returning to this screen starts
                        // a fresh chain.
                        userClickCount = 0
                        clickTime = 0

                        ARouterUtil.navigation("/connector/xlab")
                    }
                }
            }
        })
    }

}
