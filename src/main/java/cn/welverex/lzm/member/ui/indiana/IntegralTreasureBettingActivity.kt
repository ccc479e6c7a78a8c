/*
 * Shows a points-betting screen for one goods item passed in the launching intent, where the user
 * picks a bet count and, for most goods types, a receiver address before submitting the purchase
 * through MemberVm. setup builds the top bar, obtains MemberVm, AddressService and the loading
 * dialog, then calls initViews, which reads details; resetNum and getMaxNum read details too, so
 * they must not run before initViews. The fields num and mAddressInfo are the shared state: every
 * path that changes either ends in resetNum, directly or through bindAddressInfo, so the count
 * label, the +/- buttons and the submit button stay in step. Address picks come back through
 * onActivityResult, keyed by the request codes 273 and 1002.
 */
package cn.welverex.lzm.member.ui.indiana

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.ConfirmDialog
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.address.bean.AddressInfo
import cn.welverex.lzm.connector.address.service.AddressService
import cn.welverex.lzm.connector.express.bean.ExpressRecipientBean
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.TreasureGoodsDetailsBean
import cn.welverex.lzm.member.ui.vm.MemberVm
import cn.welverex.lzm.common.R as CommonR

import coil.api.load
import coil.transform.RoundedCornersTransformation

import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

@Route(path = MemberPath.MEMBER_INTEGRAL_TREASURE_BETTING)
class IntegralTreasureBettingActivity : BaseActivity() {

    companion object {
        /**
         * 详情传参
         */
        const val GOODS_DETAIL: String = "goods_detail"

        /**
         * Key under which SpAccessor keeps the JSON of the last address taken from the address
         * manager; initViews reads it back when addressType is 2.
         */
        private const val ADDRESS_KEY = "integral_treasure_betting_address_key"

        /**
         * Opens this screen for a result, with details serialized into the GOODS_DETAIL extra;
         * code is the request code that the caller's onActivityResult receives.
         */
        fun lunch(context: Activity, details: TreasureGoodsDetailsBean, code: Int) {
            ARouterUtil.getARouter()
                    .build("/member/IntegralTreasureBettingActivity")
                    .withSerializable(GOODS_DETAIL, details)
                    .navigation(context, code)
        }
    }

    /**
     * Looked up through ARouter in setup and used only by getAddressInfo, which initViews may
     * call, so setup must assign it before initViews runs.
     */
    private lateinit var addressService: AddressService

    /**
     * Builds the top bar by hand, with a title, a back button and a right action view, then wires
     * the view model, address service and loading dialog before initViews.
     */
    override fun setup() {
        setContentView(R.layout.member_activity_integral_treasure_betting)

        val toolBar = findViewById<QMUITopBarLayout>(R.id.toolBar)
        val titleView = TextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = getString(R.string.member_treasure_betting)
            visibility = View.VISIBLE
            // The title is capped at half the screen width and ellipsized to one line, so a long
            // title cannot run into the side views.
            maxWidth = getScreenWidth(context) / 2
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }
        toolBar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(this).apply {
            layoutParams = RelativeLayout.LayoutParams(dp2px(context, 40), dp2px(context, 40)).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(CommonR.mipmap.navigation_back_black)
            setOnClickListener { finish() }
            val padding = dp2px(context, 10)
            setPadding(padding, padding, padding, padding)
        }
        // The back button is 40dp square with 10dp padding on each side, leaving 20dp for the
        // icon.
        toolBar.addLeftView(backButton, CommonR.id.left_back_icon)
        // The right view starts empty and GONE, but it is still added so that QMUITopBarWrapper
        // receives all three views.
        val actionView = QMUIAlphaTextView(this).apply {
            setTextColor(ContextCompat.getColor(context, CommonR.color.c1))
            text = ""
            visibility = View.GONE
            setPadding(QMUIDisplayHelper.dp2px(context, 20), 0, QMUIDisplayHelper.dp2px(context, 15), 0)
        }
        val actionParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
        actionView.gravity = Gravity.CENTER_VERTICAL
        actionView.setOnClickListener { }
        toolBar.addRightView(actionView, CommonR.id.top_bar_right_text, actionParams)
        // A failure while colouring the bar is printed and swallowed, so setup still reaches light
        // status bar mode and initViews.
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c8))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, actionView, toolBar)

        memberVm = ViewModelProviders.of(this).get(MemberVm::class.java)

        addressService = ARouterUtil.navigation("/ts/AddressServiceImpl") as AddressService

        // One dialog is reused across submits: the submit click shows it and each result branch
        // dismisses it.
        loadingDialog = LoadingDialog(this, "正在提交中")

        // Runs last because its handlers use memberVm, addressService and loadingDialog.
        initViews()
    }

    private val gson by lazy {
        Gson()
    }
    private lateinit var memberVm: MemberVm
    private lateinit var loadingDialog: LoadingDialog
    fun initViews() {
        // A missing extra makes this cast throw, because details is a non-null type.
        details = intent.getSerializableExtra(GOODS_DETAIL) as TreasureGoodsDetailsBean

        // Every goods type but the e-code (21) needs a receiver, so each of them can pick one.
        findViewById<ConstraintLayout>(R.id.containerReceiverInfo).visibility = if (details.goodsType != 21) View.VISIBLE else View.GONE

        // Loads the first comma-separated entry of coverImg with 4dp rounded corners; a null
        // coverImg throws at the !! operator.
        QMUIDisplayHelper.dpToPx(4).toFloat().let { radius ->
            findViewById<ImageView>(R.id.ivGoods).let { iv ->
                iv.load(details.coverImg!!.split(",")[0]) {
                    transformations(RoundedCornersTransformation(radius, radius, radius, radius))
                }
            }
        }

        findViewById<TextView>(R.id.tvBalance).text = "${details.integralBalance}分"

        // mAddressInfo is still null at this point, so for any goods type other than 21 the submit
        // button starts disabled until an address is bound.
        resetNum()

        // There is no lower bound check here; resetNum disables tvSubNum once num is 1, which
        // stops further clicks.
        findViewById<QMUIAlphaTextView>(R.id.tvSubNum).onClick {
            num -= 1
            resetNum()
        }
        // Likewise bounded only by resetNum disabling tvAddNum once num reaches getMaxNum.
        findViewById<QMUIAlphaTextView>(R.id.tvAddNum).onClick {
            num += 1
            resetNum()
        }
        // Tapping the count lowers it by one, but not below 1.
        findViewById<TextView>(R.id.tvNum).setOnClickListener {
            if (num > 1) num--
            resetNum()
        }

        findViewById<TextView>(R.id.tvGoodsName).text = details.goodsName
        findViewById<TextView>(R.id.tvStock).text = "奖池总注数：${details.totalBetNum}"

        // addressType 1 fetches the stored address from AddressService, and 2 restores the JSON
        // saved in onActivityResult. Any other value changes no address views.
        when {
            details.addressType == 1 -> getAddressInfo()
            details.addressType == 2 -> {
                val savedAddress = SpAccessor.getString(ADDRESS_KEY, "")
                when {
                    savedAddress.isEmpty() -> findViewById<TextView>(R.id.tvNoAddress).visibility = View.VISIBLE
                    else -> {
                        // A null parse result shows the no-address hint instead of binding.
                        val info = gson.fromJson(savedAddress, AddressInfo::class.java)
                        if (info == null) findViewById<TextView>(R.id.tvNoAddress).visibility = View.VISIBLE else {
                            mAddressInfo = info
                            bindAddressInfo()
                        }
                    }
                }
            }
        }

        // For addressType 1 this opens the editor with the current address as JSON (request 273);
        // otherwise it opens the address manager (request 1002). onActivityResult handles both.
        findViewById<ConstraintLayout>(R.id.containerReceiverInfo).setOnClickListener {
            if (details.addressType == 1)
                ARouterUtil.getARouter()
                        .build("/ts/EditAddressActivity")
                        .withString("address", gson.toJson(mAddressInfo))
                        .navigation(this, 273)
            else
                ARouterUtil.getARouter()
                        .build("/express/AddressManageActivity")
                        .navigation(this, 1002)
        }

        // Sends the bet count and a total fee of num × unitPoint, so 3 bets at 100 points send "3"
        // and "300". Null ids and a null unitPoint become an empty string and 0.
        findViewById<TextView>(R.id.tvExchange).setOnClickListener {
            loadingDialog.show()
            memberVm.memberBuyGoods(details.goodsId?.toString() ?: "", details.id?.toString()
                    ?: "", mAddressInfo,
                    orderName = "积分夺宝订单1.0", bettingNum = num.toString(), totalFee = (num * (details.unitPoint ?: 0)).toString()) { success ->
                if (success) {
                    loadingDialog.dismiss()
                    // The page closes with the dialog, so the dialog is not left on a finished window.
                    ConfirmDialog(this, message = "交易成功", btnText = "去查看我的奖池", completeAction = {
                        ARouterUtil.getARouter()
                                .build("/member/MemberLotteryPoolActivity")
                                .navigation(this)
                        finish()
                    }).apply { setOnCancelListener { finish() } }.show()
                } else {
                    // A failed purchase call is followed up through uploadReceipt. Its finish
                    // callback (this bet is on record after all) reports the trade as done, while
                    // outTimeAction offers a retry.
                    memberVm.uploadReceipt("1", details.id?.toString()
                            ?: "", finish = {
                        loadingDialog.dismiss()
                        ConfirmDialog(this, message = "交易成功", btnText = "去查看我的奖池", completeAction = {
                            ARouterUtil.getARouter()
                                    .build("/member/MemberLotteryPoolActivity")
                                    .navigation(this)
                            finish()
                        }).show()
                    }, outTimeAction = {
                        loadingDialog.dismiss()
                        ConfirmDialog(this, "购买失败", btnText = "重新购买", completeAction = { it.dismiss() }).show()
                    })
                }
            }
        }
    }

    /**
     * Redraws the count and enables + while num < getMaxNum and − while num > 1. Submit is enabled
     * for goods type 21 or once an address is set, and its label shows the total, for example num
     * 2 at 50 points each gives 100. If the balance is under one unit, maxNum is 0 and + stays
     * disabled at num 1.
     */
    private fun resetNum() {
        val maxNum = getMaxNum()
        findViewById<TextView>(R.id.tvNum).text = "$num"
        findViewById<QMUIAlphaTextView>(R.id.tvAddNum).isEnabled = num < maxNum
        findViewById<QMUIAlphaTextView>(R.id.tvSubNum).isEnabled = num > 1
        findViewById<QMUIAlphaTextView>(R.id.tvSubNum).setTextColor(resources.getColor(if (num > 1) R.color.colorOriginal else R.color.c6))
        findViewById<QMUIAlphaTextView>(R.id.tvAddNum).setTextColor(resources.getColor(if (num < maxNum) R.color.colorOriginal else R.color.c6))

        findViewById<TextView>(R.id.tvExchange).isEnabled = !(details.goodsType != 21 && mAddressInfo == null)
        findViewById<TextView>(R.id.tvExchange).text = if (details.goodsType == 21 || mAddressInfo != null) "确认消耗${(details.unitPoint ?: 0) * num}积分" else "请选择收货地址"
    }

    /**
     * Bets the balance can cover, using integer division: balance 250 at 100 points each gives 2.
     * A null balance counts as 1, a null or non-positive unit price as 1.
     */
    private fun getMaxNum(): Int {
        return (details.integralBalance ?: 1) / (details.unitPoint ?: 1).coerceAtLeast(1)
    }

    /**
     * Set in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var details: TreasureGoodsDetailsBean
    /**
     * Starts at 1 and is changed only by the count controls.
     */
    private var num: Int = 1

    /**
     * Toggles the no-address hint, fills name and phone (two spaces apart) and the address line,
     * then always ends in resetNum so the submit button follows the address state.
     */
    private fun bindAddressInfo() {
        findViewById<TextView>(R.id.tvNoAddress).visibility = if (mAddressInfo == null) View.VISIBLE else View.GONE

        if (mAddressInfo != null) {
            findViewById<TextView>(R.id.tvReceiverNamePhone).text = "${mAddressInfo?.userName}  ${mAddressInfo?.userTel}"

            findViewById<TextView>(R.id.tvAddress).text = mAddressInfo?.address
        }

        resetNum()
    }

    /**
     * Null until an address is found or picked; while null, submit stays disabled for every goods
     * type except 21.
     */
    private var mAddressInfo: AddressInfo? = null
    /**
     * Observes the service's result with this activity as lifecycle owner; only Success states are
     * handled, and a null payload is ignored.
     */
    private fun getAddressInfo() {
        addressService.getAddressInfo().observe(this, Observer {
            if (it.state == ResourceState.Success) {
                if (it.data == null) return@Observer
                // The fetched address is kept only when name, phone and address are all non-empty;
                // otherwise mAddressInfo keeps its earlier value, and bindAddressInfo shows the
                // hint if it is still null.
                if (!it.data?.userName.isNullOrEmpty()) {
                    if (!it.data?.userTel.isNullOrEmpty()) {
                        if (!it.data?.address.isNullOrEmpty()) {
                            mAddressInfo = it.data
                        }
                    }
                }
                bindAddressInfo()
            }
        })
    }

    /**
     * Any result other than RESULT_OK is ignored, so a cancelled pick keeps the current address.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            273 -> if (data != null) {
                val info = data.getSerializableExtra("address") as AddressInfo
                // The round trip through Gson stores a fresh AddressInfo built from the returned
                // one's JSON.
                mAddressInfo = gson.fromJson(gson.toJson(info), AddressInfo::class.java)
                bindAddressInfo()
            }
            1002 -> {
                if (data != null) {
                    // The recipient's name, phone and address are copied onto the current
                    // AddressInfo, or onto a new one if none exists; other fields of an existing
                    // instance are kept.
                    val recipientBean = gson.fromJson(data.getStringExtra("ExpressRecipientBeanJSON"), ExpressRecipientBean::class.java)
                    if (mAddressInfo == null) mAddressInfo = AddressInfo()
                    mAddressInfo!!.userName = recipientBean.name
                    mAddressInfo!!.userTel = recipientBean.phone
                    mAddressInfo!!.address = recipientBean.address
                    // Kept for the next round that asks for a picked address (addressType 2).
                    SpAccessor.put(ADDRESS_KEY, gson.toJson(mAddressInfo))
                    bindAddressInfo()
                }
            }
        }
    }
}
