/*
 * Shows the user's companies for certification and lets the user make one of them the default.
 * Each time the screen resumes, getCompanies asks UserVm for the list, and onCompanyStatus either
 * shows the empty layout or passes the list to CompanyIdentityAdapter. When a row asks to switch,
 * the adapter calls back into switchCompany. After the server confirms, the old default in the
 * adapter's list is cleared, the chosen company is marked, and every row is redrawn. The right
 * title-bar button opens one of two certification screens, depending on
 * featureConfigService.isTr().
 */
package cn.welverex.lzm.user.ui.company

import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.widget.SpacesItemDecoration
import cn.welverex.lzm.connector.HostHelper
import cn.welverex.lzm.connector.feat.FeatureConfigService
import cn.welverex.lzm.connector.user.ItemCompany
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.adapter.CompanyIdentityAdapter
import cn.welverex.lzm.user.ui.vm.UserVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

@Route(path = "/user/CompanyIdentifyActivity")
class CompanyIdentifyActivity : BaseActivity() {
    /**
     * Resolved on first access only: the routed object is kept if it is a HostHelper, and if
     * navigation returns null or another type, that first access throws IllegalStateException with
     * a "not found" message naming HostHelper.
     */
    private val featureConfigService: FeatureConfigService by lazy {
        ARouterUtil.navigation("/host/IndexMenuViewHolderFactory")
            ?.takeIf { it is HostHelper }
            ?.let {
                it as HostHelper
            }?.featureConfigService() ?: throw IllegalStateException("没有找到" + HostHelper::class.java.simpleName + "的实现类")
    }
    /**
     * ViewModelProviders ties this UserVm to the activity, so the same instance is returned across
     * configuration changes.
     */
    private val userVm by lazy { ViewModelProviders.of(this).get(UserVm::class.java) }
    private var companyAdapter: CompanyIdentityAdapter? = null
    /**
     * Set by switchCompany to the company that was default just before the latest successful
     * switch.
     */
    private var lastDefaultComney: ItemCompany? = null
    /**
     * setContentView must come before every findViewById below, and companyAdapter is created here
     * because onCompanyStatus later dereferences it with !!.
     */
    override fun setup() {
        //按钮埋点统计
        EventCollectUtil.onEventCount(this, "company_verification_funtion")
        setContentView(R.layout.user_activity_company_identify)
        //标题栏：标题、返回按钮、右侧认证按钮
        val titleBar = findViewById<QMUITopBarLayout>(R.id.titleBar)
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.my_certification)
        titleView.visibility = View.VISIBLE
        // The title is capped at half the screen width and cut to one line with a trailing
        // ellipsis; on a 1080 px screen any text past 540 px is truncated.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        titleBar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(this)
        // The button is a 40dp square with 10dp padding on each side, leaving a 20dp area into
        // which FIT_XY stretches the back icon.
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener {
            finish()
        }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        titleBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightView = QMUIAlphaTextView(this)
        rightView.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightView.text = getString(R.string.certification)
        rightView.visibility = View.VISIBLE
        // 20dp of left and 15dp of right padding; with MATCH_PARENT height and CENTER_VERTICAL
        // gravity, the text sits centered over the full bar height.
        rightView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightView.gravity = Gravity.CENTER_VERTICAL
        rightView.setOnClickListener {
            // The first click triggers the lazy HostHelper lookup above, so a missing
            // implementation throws here; true opens ChooseIdentityActivity and false opens
            // InputCompanyInfoAty.
            if (featureConfigService.isTr()) {
                ChooseIdentityActivity.lunch(this)
            } else {
                InputCompanyInfoAty.lunch(this)
            }
        }
        titleBar.addRightView(rightView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        // Any exception while coloring the bar or status bar is printed and swallowed, so the rest
        // of setup still runs.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCutLine))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.colorCutLine))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightView, titleBar)
        // The this@CompanyIdentifyActivity qualifier is needed because the listener's own method
        // has the same name, and an unqualified call would recurse into itself.
        companyAdapter = CompanyIdentityAdapter(this, object : CompanyIdentityAdapter.SwitchCompanyListener {
            override fun switchCompany(company: ItemCompany) {
                this@CompanyIdentifyActivity.switchCompany(company)
            }

        })
        findViewById<RecyclerView>(R.id.rvCompany).apply {
            layoutManager = LinearLayoutManager(this@CompanyIdentifyActivity)
            addItemDecoration(SpacesItemDecoration(this@CompanyIdentifyActivity, 17, R.color.c8))
            adapter = companyAdapter
        }
    }

    /**
     * The list is fetched again every time the activity comes back to the foreground, including
     * after the certification screens opened from the title bar close.
     */
    override fun onResume() {
        super.onResume()
        //获取公司列表
        getCompanies()
    }


    private fun getCompanies() {
        // Only Success and Failure act, and any other state leaves the current views as they are.
        userVm.getCompanies().observe(this, Observer { resource: Resource<List<ItemCompany>> ->
            when (resource.state) {
                ResourceState.Success -> {
                    //获取列表成功
                    onCompanyStatus(true, resource.data, "")
                }

                // On failure the message is shown and the current views are kept.
                ResourceState.Failure -> {
                    //获取列表失败
                    onCompanyStatus(false, null, resource.message)

                }
                else -> {

                }
            }
        })
    }

    /**
     * On success, a null or empty list shows llEmpty and makes the RecyclerView INVISIBLE, which
     * keeps its layout space; a non-empty list does the reverse and hands the data to the adapter.
     * On failure, a null or empty message does nothing.
     */
    private fun onCompanyStatus(isSucess: Boolean, companies: List<ItemCompany?>?, msg: String?) {
        if (isSucess) {
            if (companies.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvCompany).visibility = View.INVISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llEmpty).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.rvCompany).visibility = View.VISIBLE
                companyAdapter!!.refreshData(companies)
            }
        } else if (!msg.isNullOrEmpty()) {
            TipManager.showToast(BaseApp.instance(), msg, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Only Success is handled, so a failed switch leaves the default marks unchanged and shows no
     * message.
     */
    private fun switchCompany(company: ItemCompany) {
        userVm.switchCompany(company.companyId).observe(this, Observer { map: Resource<Map<String, Any>> ->
            when (map.state) {
                ResourceState.Success -> {
                    // Skips all UI work if the result arrives after the activity has been
                    // destroyed.
                    if (isDestroyed) return@Observer
                    TipManager.showToast(BaseApp.instance(), "切换成功", Toast.LENGTH_SHORT)
                    // The old default must be looked up before the chosen company is marked. For
                    // [A default, B] with B chosen, the lookup finds A, A is cleared and B is set,
                    // giving [A 0, B 1]. Marking B first would make the lookup return whichever
                    // default comes first in the list.
                    lastDefaultComney = getDefaultCompany()
                    lastDefaultComney?.setIsDefault(0)
                    company.setIsDefault(1)
                    // The whole list is redrawn because two rows changed.
                    companyAdapter?.notifyDataSetChanged()

                }
            }
        })
    }

    /**
     * Returns the first item whose isDefault() is true, or null if the adapter or its list is null
     * or empty, or if no item is default.
     */
    private fun getDefaultCompany(): ItemCompany? {
        companyAdapter?.companies?.let { companies ->
            if (!companies.isNullOrEmpty()) {
                for (compency in companyAdapter!!.companies) {
                    if (compency.isDefault()) {
                        return compency
                    }
                }
            }
        }
        return null
    }
}
