/*
 * Shows the update reminder screen, reachable through the router at ScaffoldPath.UPDATE. When the
 * host is a BaseActivity, setup builds that activity's top bar: a bold one-line title, a back
 * button, a hidden empty right text, colour c11 and light status-bar mode, and finally hides the
 * left image through QMUITopBarWrapper. The update button opens the app store through
 * AndroidStoreUtil. onResume reapplies the status-bar colour and light mode each time the screen
 * returns to the foreground.
 */
package cn.welverex.lzm.scaffold.ui.fragment

import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.route.ScaffoldPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.AndroidStoreUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.scaffold.R

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.fragment_update_remind.*

@Route(path = ScaffoldPath.UPDATE)
class UpdateRemindFragment : BaseFragment(R.layout.fragment_update_remind) {


    override fun setup() {
        // Any other host skips the top-bar setup, but the update button listener is still attached
        // below.
        val baseActivity = context as? BaseActivity
        if (baseActivity != null) {
            val topBar = baseActivity.updateTopBar

            val titleView = TextView(baseActivity)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            titleView.text = baseActivity.getString(R.string.update_remind)
            titleView.visibility = View.VISIBLE
            // Caps the title at half the screen width, e.g. 540 px on a 1080 px screen; longer
            // text is cut to one line ending in an ellipsis.
            titleView.maxWidth = getScreenWidth(baseActivity) / 2
            titleView.ellipsize = TextUtils.TruncateAt.END
            titleView.maxLines = 1
            topBar.setCenterView(titleView)

            val backButton = QMUIAlphaImageButton(baseActivity)
            // A 40dp square with 10dp padding on every side leaves a 20dp area, which FIT_XY
            // stretches the icon to fill.
            val backParams = RelativeLayout.LayoutParams(dp2px(baseActivity, 40), dp2px(baseActivity, 40))
            backParams.addRule(RelativeLayout.CENTER_VERTICAL)
            backButton.layoutParams = backParams
            backButton.scaleType = ImageView.ScaleType.FIT_XY
            backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
            // Pressing back goes through the activity's own back handling.
            backButton.setOnClickListener { baseActivity.onBackPressed() }
            val backPadding = dp2px(baseActivity, 10)
            backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
            topBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

            val rightText = QMUIAlphaTextView(baseActivity)
            rightText.setTextColor(ContextCompat.getColor(baseActivity, cn.welverex.lzm.common.R.color.c1))
            rightText.text = ""
            // Starts empty and GONE, with a listener that does nothing; it is passed to
            // QMUITopBarWrapper below with the back button and title.
            rightText.visibility = View.GONE
            rightText.setPadding(
                QMUIDisplayHelper.dp2px(baseActivity, 20), 0,
                QMUIDisplayHelper.dp2px(baseActivity, 15), 0
            )
            val rightParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
            rightText.gravity = Gravity.CENTER_VERTICAL
            rightText.setOnClickListener { }
            topBar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

            // An exception from the colour lookup or from translucent is printed and swallowed,
            // and light mode is still set afterwards.
            try {
                topBar.setBackgroundColor(ContextCompat.getColor(baseActivity, cn.welverex.lzm.common.R.color.c11))
                QMUIStatusBarHelper.translucent(
                    baseActivity,
                    ContextCompat.getColor(baseActivity, cn.welverex.lzm.common.R.color.c11)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            QMUIStatusBarHelper.setStatusBarLightMode(baseActivity)
            // Runs after the back button has been added, so the wrapper acts on the button built
            // above.
            QMUITopBarWrapper(backButton, titleView, rightText, topBar).setLeftImageVisibility(View.GONE)
        }

        //启动应用商店
        tvGoUpdate.setOnClickListener {
            // `context!!` throws if the fragment is detached when the button is clicked.
            AndroidStoreUtil.goStore(this@UpdateRemindFragment.context!!)
        }

    }

    // Reapplied on each resume, e.g. after coming back from the app store; this uses this module's
    // R.color.c11, while setup uses the common module's c11.
    override fun onResume() {
        super.onResume()

        QMUIStatusBarHelper.translucent(requireActivity(), ContextCompat.getColor(requireContext(), R.color.c11))
        QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())

    }

}
