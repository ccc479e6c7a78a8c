/*
 * Shows one membership benefit and lets the user claim it. setup inflates the layout and calls
 * initViews, which builds a custom top bar that fades in as the page scrolls and reads the benefit
 * id from the intent. Each onResume asks MemberVm for the detail; a successful result is stored in
 * mBenefitDetailEntity and bound to the views by onBindInfo. The receive button uses canReceive
 * and interestType to start a claim request, open a web page or show an error dialog. A claim
 * result either opens the receive screen and closes this one, shows the dialog for code 60105, or
 * shows a toast.
 */
package cn.welverex.lzm.member.ui

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.initData
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.BenefitDetailEntity
import cn.welverex.lzm.member.data.bean.BenefitReceiveEntity
import cn.welverex.lzm.member.ui.dialog.VipErrorTipsDialog
import cn.welverex.lzm.member.ui.vm.MemberVm
import cn.welverex.lzm.common.R as CommonR

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import coil.Coil
import coil.request.LoadRequest

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.activity_vip_benefit_detail.*

/**
 * 权益详情
 */
@Route(path = MemberPath.MEMBER_VIP_BENEFIT_DETAIL)
class BenefitDetailActivity : BaseActivity() {

    // Assigned in setup and used by onResume and loadVipBenefitReceive, so setup must run before
    // either.
    private lateinit var memberVm: MemberVm

    // Built at the end of initViews; onBindInfo sets the loaded benefit name as the title through
    // it.
    private lateinit var topbarWrapper: QMUITopBarWrapper

    // Falls back to 0 when the intent has no BENEFIT_ID extra, and that 0 is still sent to the
    // view model.
    private var mBenefitId: Int = 0
    // Stays null until a detail load succeeds; onBindInfo and the receive click handler use !! on
    // it, so they depend on that load having happened.
    private var mBenefitDetailEntity: BenefitDetailEntity? = null

    // The layout must be set before initViews, because the synthetic references toolBar,
    // scrollView and ivClose look up views in it.
    override fun setup() {
        setContentView(R.layout.activity_vip_benefit_detail)
        memberVm = ViewModelProviders.of(this).get(MemberVm::class.java)
        initViews()
    }

    fun initViews() {
        // Title bar: centered title, back button on the left, hidden text button on the right
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.mine_benefit_detail)
        titleView.visibility = View.VISIBLE
        // Caps the title at half the screen width, for example 540 px on a 1080 px screen, and
        // longer names are cut with an ellipsis on one line.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        toolBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener(View.OnClickListener {
            finish()
        })
        val padding = dp2px(this, 10)
        backButton.setPadding(padding, padding, padding, padding)
        toolBar.addLeftView(backButton, CommonR.id.left_back_icon)

        val rightView = QMUIAlphaTextView(this)
        rightView.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        // The right-hand text button is empty, hidden and has a click listener that does nothing.
        rightView.text = ""
        rightView.visibility = View.GONE
        rightView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightView.gravity = Gravity.CENTER_VERTICAL
        rightView.setOnClickListener(View.OnClickListener { })
        toolBar.addRightView(rightView, CommonR.id.top_bar_right_text, rightParams)

        // Any exception from the colour lookup or the translucent status bar call is printed, and
        // setup goes on to set light status bar mode.
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, CommonR.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, CommonR.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Created only after the back button, title and right view all exist, since it takes all
        // three along with toolBar.
        topbarWrapper = QMUITopBarWrapper(backButton, titleView, rightView, toolBar)

        mBenefitId = intent.getIntExtra(BENEFIT_ID, 0)

        // The bar starts fully transparent and only becomes visible through the scroll listener
        // below.
        toolBar.alpha = 0f
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                val statusBarHeight = QMUIDisplayHelper.getStatusBarHeight(this@BenefitDetailActivity)
                toolBar.run {
                    // Alpha grows linearly from 0 at the top; e.g. with a 60 px status bar and a 300
                    // px bar, scrollY 180 gives 0.5.
                    alpha = scrollY * 1.0f / (statusBarHeight + height)
                    // The separate close icon shows only when the page is at the very top, so it
                    // is swapped out as soon as the bar starts to fade in.
                    ivClose.visibility = if (scrollY == 0) View.VISIBLE else View.INVISIBLE
                }
            }
        })

        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The detail is requested again on every resume, so the screen refreshes after returning
        // from the web page. Only Success is handled, so on other states the views keep their last
        // content.
        memberVm.loadVipBenefitDetail(mBenefitId).observe(this, Observer { resource ->
            when (resource.state) {
                ResourceState.Success -> {
                    onVipBenefitDetail(true, resource.data, resource.message)
                }
            }
        })
    }

    // Requires mBenefitDetailEntity to be non-null. Each call replaces the list's layout manager
    // and adapter.
    private fun onBindInfo() {
        topbarWrapper.centerTextView.text = mBenefitDetailEntity!!.interestName

        tvBenefitName.text = mBenefitDetailEntity!!.interestName
        tvBenefitDes.text = mBenefitDetailEntity!!.detail

        // bannerImg is a comma-separated list of URLs, so "a.jpg,b.jpg" gives two banner items.
        val splitImageUrl = mBenefitDetailEntity!!.bannerImg.split(",")
        ivBenefitBanner.initData(splitImageUrl, true)

        rcv.layoutManager = LinearLayoutManager(this)
        // The same list is given to the adapter and to the image browser, so a row's position
        // matches the index the browser opens at.
        val imageUrls = ImageBrowseActivity.splitImageUrl(mBenefitDetailEntity?.detailImg)
        rcv.adapter = object : CommonAdapter<String>(this, R.layout.item_goods_image, imageUrls) {
            override fun convert(holder: ViewHolder, t: String, position: Int) {
                val view = holder.getView<ImageView>(R.id.iv)

                // Load an image.
                val imageLoader = Coil.imageLoader(view.context)
                val request = LoadRequest.Builder(view.context)
                    .data(t)
                    .target(view)
                    .also {
                        // The placeholder image is shown while the image loads.
                        it.placeholder(R.mipmap.placeholder_empty_product)
                    }
                    .build()
                imageLoader.execute(request)

                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ImageBrowseActivity.launch(this@BenefitDetailActivity, view, imageUrls, position)
                    }
                })
            }
        }

        // interestType 3 hides the button. canReceive 0 disables it, so only other values can
        // reach the click handler. Its label is the message text from the entity.
        tvReceive.visibility =
            if (mBenefitDetailEntity!!.interestType == 3) {
                View.GONE
            } else {
                View.VISIBLE
            }
        tvReceive.isEnabled = mBenefitDetailEntity!!.canReceive != 0
        tvReceive.text = mBenefitDetailEntity!!.message

        tvReceive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The entity is read when the button is clicked, so a refresh in onResume changes
                // what a later click does. canReceive 1 with interestType 1 sends a claim request,
                // and interestType 4 opens jumpUrl in the web page route. Other types do nothing,
                // and canReceive 2 shows the error dialog.
                if (mBenefitDetailEntity!!.canReceive == 1) { // 立即领取
                    if (mBenefitDetailEntity!!.interestType == 1) {  // 积分领取
                        loadVipBenefitReceive()
                    } else if (mBenefitDetailEntity!!.interestType == 4) {  // 跳转到指定页面
                        ARouterUtil.navigation(
                            this@BenefitDetailActivity,
                            "/web/WebViewActivity",
                            "web_param",
                            WebParam(
                                mBenefitDetailEntity!!.jumpUrl,
                                null,
                                true,
                                mBenefitDetailEntity!!.interestName,
                                true,
                                true
                            )
                        )
                    }
                } else if (mBenefitDetailEntity!!.canReceive == 2) {
                    VipErrorTipsDialog(this@BenefitDetailActivity).show()
                }
            }
        })
    }

    private fun loadVipBenefitReceive() {
        // Claims by interestId taken from the loaded entity, not by mBenefitId. Each click starts
        // a new request and adds a new observer; only Success and Failure are forwarded.
        memberVm.loadVipBenefitReceive(mBenefitDetailEntity!!.interestId).observe(this, Observer { resource ->
            when (resource.state) {
                ResourceState.Success -> {
                    onVipBenefitReceive(true, resource.data, resource.code, resource.message)
                }
                ResourceState.Failure -> {
                    onVipBenefitReceive(false, resource.data, resource.code, resource.message)
                }
            }
        })
    }

    // msg is unused. A failed result or a null entity is ignored, so the earlier content stays on
    // screen.
    fun onVipBenefitDetail(isSuccess: Boolean, entity: BenefitDetailEntity?, msg: String?) {
        if (isSuccess && entity != null) {
            mBenefitDetailEntity = entity
            onBindInfo()
        }
    }

    fun onVipBenefitReceive(isSuccess: Boolean, entity: BenefitReceiveEntity?, code: Int, msg: String?) {
        if (isSuccess) {
            // On success the returned entity is passed to the receive screen, and this activity
            // finishes so Back does not return to a benefit that has already been claimed.
            ARouterUtil.navigation(this, "/member/BenefitReceiveActivity", "benefit_receive", entity!!)
            finish()
        } else if (code == 60105) {
            VipErrorTipsDialog(this@BenefitDetailActivity).show()
        } else {
            TipManager.showToast(this@BenefitDetailActivity, msg, Toast.LENGTH_SHORT)
        }
    }

    companion object {

        /**
         * Key for the Int extra that holds the benefit id; callers must put the id under this
         * exact key.
         */
        const val BENEFIT_ID = "benefit_Id"
    }

}
