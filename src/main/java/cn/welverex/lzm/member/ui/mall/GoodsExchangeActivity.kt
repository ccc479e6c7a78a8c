/*
 * Shows one points-priced goods item passed in through the intent, lets the user set a receiver
 * address, submits the exchange order and then switches to a success view. setup builds the top
 * bar, obtains MemberVm and AddressService and only then calls initViews, which reads the goods
 * and may ask AddressService for a saved address. The receiver lives in mAddressInfo, which is
 * filled from AddressService or by onActivityResult after the edit or address-list screen returns.
 * bindAddressInfo redraws the receiver block and enables the exchange button only while an address
 * is held. The order result reaches onIntegralOrderSubmit, which stores the returned code that
 * tvCopy copies to the clipboard.
 */
package cn.welverex.lzm.member.ui.mall

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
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

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getGson
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.address.bean.AddressInfo
import cn.welverex.lzm.connector.address.service.AddressService
import cn.welverex.lzm.connector.express.bean.ExpressRecipientBean
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.IntegralGoodsDetailEntity
import cn.welverex.lzm.member.data.bean.IntegralOrderSuccessEntity
import cn.welverex.lzm.member.ui.dialog.VipErrorTipsDialog
import cn.welverex.lzm.member.ui.vm.MemberVm

import coil.api.load
import coil.transform.RoundedCornersTransformation

import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_goods_exchange.*

@Route(path = MemberPath.MEMBER_INTEGRAL_GOODS_EXCHANGE)
class GoodsExchangeActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key under which the caller must put an IntegralGoodsDetailEntity as a
         * Parcelable; initViews finishes the activity when it is absent.
         */
        const val GOODS_DETAIL = "goods_detail"
    }

    private lateinit var memberVm: MemberVm

    private lateinit var addressService: AddressService
    // Redemption code from the last successful order; it is set only in onIntegralOrderSubmit and
    // read by the copy button.
    private var mCode: String = ""

    // Receiver used for the order; it is null until an address is loaded or picked, and whether it
    // is present decides whether tvExchange is enabled.
    var mAddressInfo: AddressInfo? = null

    /** 初始化视图 */
    override fun setup() {
        setContentView(R.layout.activity_goods_exchange)

        //标题栏与状态栏
        val titleView = TextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = getString(R.string.mine_goods_exchange)
            visibility = View.VISIBLE
            // Caps the centered title at half the screen width, so with maxLines 1 and the END
            // ellipsis a long title is cut instead of pushing into the side views.
            maxWidth = getScreenWidth(this@GoodsExchangeActivity) / 2
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }
        toolBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this).apply {
            layoutParams = RelativeLayout.LayoutParams(
                dp2px(this@GoodsExchangeActivity, 40),
                dp2px(this@GoodsExchangeActivity, 40)
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
            setOnClickListener { finish() }
            val padding = dp2px(this@GoodsExchangeActivity, 10)
            setPadding(padding, padding, padding, padding)
        }
        toolBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val rightTextView = QMUIAlphaTextView(this).apply {
            setTextColor(ContextCompat.getColor(this@GoodsExchangeActivity, cn.welverex.lzm.common.R.color.c1))
            text = ""
            // The right text view is added hidden, with empty text and a no-op click listener, so
            // it takes no room in the bar.
            visibility = View.GONE
            setPadding(
                QMUIDisplayHelper.dp2px(this@GoodsExchangeActivity, 20),
                0,
                QMUIDisplayHelper.dp2px(this@GoodsExchangeActivity, 15),
                0
            )
        }
        val rightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
        rightTextView.gravity = Gravity.CENTER_VERTICAL
        rightTextView.setOnClickListener { }
        toolBar.addRightView(rightTextView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // Errors while coloring the bar or making the status bar translucent are only printed, so
        // setup still goes on to set light mode and create the view model.
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightTextView, toolBar)

        // Both memberVm and addressService must be set before initViews, because initViews may
        // call getAddressInfo and its click listeners use memberVm.
        memberVm = ViewModelProviders.of(this).get(MemberVm::class.java)
        addressService = ARouterUtil.navigation("/ts/AddressServiceImpl") as AddressService

        initViews()
    }

    fun initViews() {
        // Without the goods there is nothing to exchange.
        val entity = intent.getParcelableExtra<IntegralGoodsDetailEntity>(GOODS_DETAIL) ?: return finish()
        run {
            // Every goods type but the e-code (21) needs a receiver, so each of them can pick one.
            containerReceiverInfo.visibility =
                if (entity.goodsType != 21) View.VISIBLE else View.GONE

            val radius = QMUIDisplayHelper.dpToPx(4).toFloat()
            // bannerImg is a comma-separated list and only its first entry is shown; a null
            // bannerImg loads nothing.
            ivGoods.load(entity.bannerImg?.split(",")?.firstOrNull()) {
                transformations(RoundedCornersTransformation(radius, radius, radius, radius))
            }
            tvGoodsName.text = entity.goodsName
            // The price is shown as the number followed by a two-character unit, and the span
            // shrinks only those last two characters to 10dp; for pointsPrice 500 the text has
            // length 5, so the span covers indices 3 to 5.
            SpannableString("${entity.pointsPrice}积分").apply {
                setSpan(
                    AbsoluteSizeSpan(QMUIDisplayHelper.dpToPx(10)),
                    length - 2,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.also {
                tvIntegral.text = it
            }
            tvStock.text = "库存 ${entity.stock}"
            // Only type 21 starts out ready to exchange; other types keep the button disabled and
            // empty until bindAddressInfo sets it once an address arrives.
            tvExchange.isEnabled = entity.goodsType == 21
            tvExchange.text = if (entity.goodsType == 21) "确认兑换" else ""

            // addressType 1 loads the saved address and 2 shows the no-address state and waits for
            // the user to pick one; any other value leaves the receiver block untouched.
            if (entity.addressType == 1) {
                getAddressInfo()
            } else if (entity.addressType == 2) {
                tvNoAddress.visibility = View.VISIBLE
                tvExchange.text = "请选择收货地址"
                tvExchange.isEnabled = false
            }
        }
        // For addressType 1 the current address is sent as JSON to the edit screen under request
        // code 273; otherwise the address list opens under 1002; onActivityResult handles both
        // codes.
        containerReceiverInfo.setOnClickListener {
            if (entity.addressType == 1) {
                this@GoodsExchangeActivity.run {
                    var postcard = ARouterUtil.getARouter().build("/ts/EditAddressActivity").apply {
                        withString("address", Gson().toJson(mAddressInfo))
                    }
                    if (this != null) {
                        postcard.navigation(this, 273)
                    }
                }
            } else {
                this@GoodsExchangeActivity.run {
                    var postcard = ARouterUtil.getARouter().build("/express/AddressManageActivity")
                    if (this != null) {
                        postcard.navigation(this, 1002)
                    }
                }
            }
        }
        tvExchange.setOnClickListener {
            // Submits goodsId with a fixed quantity argument of 1 and the receiver fields, which
            // are all null when no address is held.
            memberVm.loadIntegralOrderSubmit(
                entity.goodsId,
                1,
                mAddressInfo?.userName,
                mAddressInfo?.userTel,
                mAddressInfo?.address

            ).observe(this, Observer { resource ->
                when (resource.state) {
                    ResourceState.Success -> {
                        onIntegralOrderSubmit(
                            true,
                            resource.data,
                            resource.code,
                            resource.message
                        )
                    }
                    ResourceState.Failure -> {
                        // Other failures show nothing; only code 60105 opens VipErrorTipsDialog.
                        if (resource.code == 60105) {
                            VipErrorTipsDialog(this).show()
                        }
                    }
                }
            })
        }
        tvCopy.setOnClickListener {
            copyCode(mCode)
        }
    }

    private fun bindAddressInfo() {
        // Keeps the hint and the button in step: with an address the button is enabled and carries
        // the confirm text, and without one it is disabled and asks for an address.
        tvNoAddress.visibility = if (mAddressInfo == null) View.VISIBLE else View.GONE
        if (mAddressInfo != null) {
            tvReceiverNamePhone.text = "${mAddressInfo?.userName}  ${mAddressInfo?.userTel}"
            tvAddress.text = mAddressInfo?.address
        }
        tvExchange.text = if (mAddressInfo != null) "确认兑换" else "请选择收货地址"
        tvExchange.isEnabled = mAddressInfo != null
    }

    /** 获取收货地址 */
    private fun getAddressInfo() {
        addressService.getAddressInfo().observe(this, object : Observer<Resource<AddressInfo>> {
            override fun onChanged(resource: Resource<AddressInfo>) {
                if (resource.state == ResourceState.Success) {
                    // A success with no data returns before bindAddressInfo, leaving the views as
                    // initViews set them.
                    if (resource.data == null) {
                        return
                    }
                    // An address is taken only when name, phone and address are all non-empty; an
                    // incomplete one leaves mAddressInfo as it was, so with none held the
                    // no-address hint appears.
                    if (!resource.data?.userName.isNullOrEmpty() && !resource.data?.userTel.isNullOrEmpty() && !resource.data?.address.isNullOrEmpty()) {
                        this@GoodsExchangeActivity.mAddressInfo = resource.data
                    }
                    bindAddressInfo()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, which keeps the current address.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            273 -> {
                data?.run {
                    val addressInfo = data.getSerializableExtra("address")
                    // The cast requires the extra to be an AddressInfo; the Gson round trip stores
                    // a new AddressInfo built from its JSON rather than the object from the
                    // intent.
                    mAddressInfo = Gson().fromJson(
                        Gson().toJson(addressInfo as AddressInfo),
                        AddressInfo::class.java
                    )
                    bindAddressInfo()
                }
            }
            1002 -> {
                data?.run {
                    val toJson = data.getStringExtra("ExpressRecipientBeanJSON")
                    val expressRecipientBean =
                        getGson().fromJson(toJson, ExpressRecipientBean::class.java)
                    // Reuses the held AddressInfo if there is one, so only name, phone and address
                    // are overwritten and its other fields stay; otherwise an empty one is
                    // created.
                    mAddressInfo = mAddressInfo ?: AddressInfo()
                    mAddressInfo?.run {
                        userName = expressRecipientBean.name
                        userTel = expressRecipientBean.phone
                        address = expressRecipientBean.address
                    }
                    bindAddressInfo()
                }
            }
        }

    }

    fun onIntegralOrderSubmit(
        success: Boolean,
        integralOrderSuccessEntity: IntegralOrderSuccessEntity?,
        code: Int,
        msg: String?
    ) {
        // A success without data falls through to the code check, so it shows neither the success
        // view nor, unless the code is 60105, anything else.
        if (success && integralOrderSuccessEntity != null) {
            llExchange.visibility = View.GONE
            llExchangeSuccess.visibility = View.VISIBLE

            // Within the success view, goods type 11 shows the receiver block and type 21 shows
            // the code group; other types show neither.
            containerReceiverInfo2.visibility =
                if (integralOrderSuccessEntity.goodsType == 11) View.VISIBLE else View.GONE
            tvName.text = integralOrderSuccessEntity.receiverName
            tvPhone.text = integralOrderSuccessEntity.receiverContact
            tvAddress2.text = integralOrderSuccessEntity.receiverAddress

            iv.load(integralOrderSuccessEntity.coverImg)
            tvGoodsName2.text = integralOrderSuccessEntity.goodsName
            tvBettingNum.text =
                TimeUtil.formatDataAccurateSecond(integralOrderSuccessEntity.orderTime)
            groupCode.visibility =
                if (integralOrderSuccessEntity.goodsType == 21) View.VISIBLE else View.GONE
            tvTime.text = integralOrderSuccessEntity.code
            // Kept so that the copy button copies the code from this order.
            mCode = integralOrderSuccessEntity.code
        } else if (code == 60105) {
            VipErrorTipsDialog(this).show()
        }
    }

    /** 复制兑换码 */
    private fun copyCode(code: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Puts the code on the clipboard as plain text with a fixed label and confirms with a
        // toast; it copies whatever mCode holds at the time of the click.
        val clip = ClipData.newPlainText("Label", code)
        clipboard.setPrimaryClip(clip)
        TipManager.showToast(this, "兑换码复制成功")
    }
}
