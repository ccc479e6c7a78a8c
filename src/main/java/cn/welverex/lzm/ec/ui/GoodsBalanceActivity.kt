/*
 * Checkout screen that turns a list of order lines passed in the launch intent into an order. The
 * lines go to EcIndexVm.preview, whose result fills prices, delivery fee, shop name and a default
 * coupon. The user's address is loaded separately, and can be replaced through the address editor
 * (request code 273). A coupon can be picked from a dialog. Both feed mAddressInfo and mRecordId,
 * which onClick reads when the pay button creates the order. A created order opens
 * OrderDetailActivity and closes this screen, removing the bought items from the cart unless it is
 * a buy-now order.
 */
package cn.welverex.lzm.ec.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.FastClickValue
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.connector.address.bean.AddressInfo
import cn.welverex.lzm.connector.address.service.AddressService
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.BalanceAdapter
import cn.welverex.lzm.ec.data.bean.Coupon
import cn.welverex.lzm.ec.data.bean.GoodsInfoErrorEntity
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.bean.OrderPreview
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.dialog.SelectCouponDialog
import cn.welverex.lzm.ec.ui.vm.EcIndexVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.ec_activity_goods_balance.*

@Route(path = "/ec/GoodsBalanceActivity")
class GoodsBalanceActivity : BaseActivity(), View.OnClickListener, SelectCouponDialog.CouponSelectListener {
    private lateinit var ecIndexVm: EcIndexVm
    private lateinit var addressService: AddressService

    // Holds an address only if it has a non-empty userName, or if it came back from the address
    // editor; pay is refused with a dialog while it is null.
    private var mAddressInfo: AddressInfo? = null

    private var mBalanceAdapter: BalanceAdapter? = null
    // Order lines from the launch intent; sent to preview and, in cart mode, used after creation
    // to delete those items from the cart.
    private var mList: MutableList<OrderDetail> = mutableListOf()
    // Last successful preview; the coupon dialog and the "no coupon" choice read from it.
    private var mOrderPreview: OrderPreview? = null
    // Set from the created order and passed to the order detail screen.
    private var mOrderId = 0
    // recordId of the chosen coupon, sent as couponId on create; reset to 0 when the user picks no
    // coupon.
    private var mRecordId = 0
    // When true, the cart is left unchanged after the order is created.
    private var isBuyNow = false

    // Per-screen state for ViewUtil.isFastClick, used to drop repeated taps on the pay button.
    private val fastClickValue = FastClickValue()

    companion object {
        private const val ORDER_KEY = "OrderDetails"
        private const val IS_BUY_NOW_KEY = "isBuyNow"
        // Only the denominator of the note counter, e.g. "12/60"; nothing here stops longer input.
        private const val MAX_BACKUP_TIP = 60
        // Sends no buy-now extra, so isBuyNow reads its default false and cart items are removed
        // after ordering.
        fun lunch(context: Context, orderDetailList: ArrayList<OrderDetail>) {
            ARouterUtil.aRouter
                    .build("/ec/GoodsBalanceActivity")
                    .withParcelableArrayList(ORDER_KEY, orderDetailList)
                    .navigation(context)
        }

        fun lunch(context: Context, orderDetailList: ArrayList<OrderDetail>, isbugNow: Boolean) {
            ARouterUtil.aRouter
                    .build("/ec/GoodsBalanceActivity")
                    .withParcelableArrayList(ORDER_KEY, orderDetailList)
                    .withBoolean(IS_BUY_NOW_KEY, isbugNow)
                    .navigation(context)
        }
    }

    // The view model and address service are assigned before previewOrder and getAddress, because
    // both use them. The preview and address requests run independently, so their results may
    // arrive in either order.
    override fun setup() {
        setContentView(R.layout.ec_activity_goods_balance)
        this.let { EventCollectUtil.onEventCount(it, "product_make_order") }
        initTitleBar(toolBar, R.string.title_activity_balance, R.color.shopping_cart_view_bg)
        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)
        addressService = ARouterUtil.navigation("/ts/AddressServiceImpl") as AddressService

        // A missing intent or extra yields an empty list, which is still sent to preview.
        mList = intent?.getParcelableArrayListExtra(ORDER_KEY) ?: mutableListOf()
        isBuyNow = intent?.getBooleanExtra(IS_BUY_NOW_KEY, false) ?: false
        initListener()
        mBalanceAdapter = BalanceAdapter(this, false)
        lvGoodsList.adapter = mBalanceAdapter
        previewOrder(mList)
        //显示备注字数
        etNote.addTextChangedListener(object : TextWatcher {
            // A null Editable shows "0/60"; otherwise the counter shows the note's current length,
            // e.g. 12 characters shows "12/60".
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    tv_backup_tip.text = String.format("%s/%d", 0, MAX_BACKUP_TIP)
                    return
                }
                tv_backup_tip.text = String.format("%s/%d", etNote.text.toString().length, MAX_BACKUP_TIP)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        getAddress()
    }


    private fun initListener() {
        tvPayNow.setOnClickListener(this)
        rlAddressSelect.setOnClickListener(this)
        tvCouponKey.setOnClickListener(this)
    }

    /**
     * 预览订单
     */
    private fun previewOrder(list: List<OrderDetail>) {
        // Success passes the preview on. Failure with code 20401 reads the message as JSON
        // describing the missing goods, deletes that goods/SKU from the cart, and reports its
        // name; any other failure reports the server message. Other states are ignored.
        ecIndexVm.preview(list).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    this.onOrderPreview(true, it.data, "")
                }
                ResourceState.Failure -> {
                    // 20401：商品不存在，从购物车中移除
                    if (it.code == 20401) {
                        val gson = Gson()
                        // A null message is parsed as an empty string, for which Gson returns
                        // null, so the let block is skipped and onOrderPreview is not called.
                        val goodsInfoErrorEntity = gson.fromJson<GoodsInfoErrorEntity>(it.message ?: "", object : TypeToken<GoodsInfoErrorEntity>() {}.type)
                        goodsInfoErrorEntity?.let {
                            ShopCartItemDb.removeShopCartItem(it.goodsId, it.skuId)
                            val message = "${it.goodsName}${it.goodsSpecsDesc}不存在"
                            this@GoodsBalanceActivity.onOrderPreview(false, null, message)
                        }
                    } else {
                        this@GoodsBalanceActivity.onOrderPreview(false, null, it.message)
                    }
                }
                else -> {
                }
            }
        })
    }

    // A failed preview disables the pay button and leaves the rest of the screen unchanged.
    private fun onOrderPreview(isSuccess: Boolean, preview: OrderPreview?, msg: String?) {
        if (!isSuccess) {
            tvPayNow.isEnabled = false
            return
        }
        preview?.let { op ->
            mBalanceAdapter?.setData(op.orderDetails)
            op.discountAmount.let {
                ViewUtil.showYuan(tvConcessionPrice, it)
            }
            // A free-shipping threshold of zero or less means there is no threshold, so the
            // delivery fee is always shown.
            if (op.freeShippingAmount <= 0) {
                tvExpressF.setTextPrice(op.deliveryFee, true)
                tvFreeDeliver.visibility = View.GONE
            } else {
                // Each line adds discountPrice × goodsNum truncated to Int, e.g. 12.5 × 3 = 37.5
                // adds 37; this total is compared with the threshold.
                var totalPrice = 0
                op.orderDetails.forEach {
                    totalPrice += (it.discountPrice * it.goodsNum).toInt()
                }
                if (op.freeShippingAmount <= totalPrice) {
                    tvExpressF.text = "已免运费"
                    tvFreeDeliver.visibility = View.GONE
                } else {
                    tvExpressF.setTextPrice(op.deliveryFee, true)
                    // The shortfall is threshold minus total, e.g. 99 − 37 = 62. The hint is shown
                    // only when toPrice gives a non-empty string.
                    var price = (op.freeShippingAmount - totalPrice).toFloat().toPrice(false)
                    if (price.isNotEmpty()) {
                        tvFreeDeliver.visibility = View.VISIBLE
                        tvFreeDeliver.text = "还差" + price + "元免运费"
                    } else {
                        tvFreeDeliver.visibility = View.GONE
                    }
                }
            }
            mOrderPreview = op
            tvPayNow.isEnabled = true
            tvShopName.text = op.shopName
            // A default coupon preselects itself. The payable amount then comes from
            // coupon.payAmount, and the concession text is overwritten with coupon.totalDiscount.
            if (op.defaultCoupon != null) {
                tvNoSuitableCoupon.visibility = View.GONE
                tvCouponValue.visibility = View.VISIBLE
                val coupon = op.defaultCoupon!!
                tvCouponValue.setTextPrice(coupon.orderDiscount, true, "-")
                mRecordId = coupon.recordId
                val valueStr = ResUtil.str(R.string.rmb_mark) + (coupon.payAmount).toYuan()
                val stringBuilder = SpannableString(valueStr)
                // A 30-pixel size applies only to the first character, the currency mark from
                // rmb_mark. The same spanned text goes to both price views.
                val span = AbsoluteSizeSpan(30)
                stringBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvPriceCount.text = stringBuilder
                tvPriceTotal.text = stringBuilder
                ViewUtil.showYuan(tvConcessionPrice, coupon.totalDiscount)
            } else {
                // Without a default coupon, mRecordId keeps its current value, 0 on first load.
                tvNoSuitableCoupon.visibility = View.VISIBLE
                tvCouponValue.visibility = View.GONE

                val valueStr = ResUtil.str(R.string.rmb_mark) + (op.payAmount).toYuan()
                val stringBuilder = SpannableString(valueStr)
                val span = AbsoluteSizeSpan(30)
                stringBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvPriceCount.text = stringBuilder
                tvPriceTotal.text = stringBuilder
            }
        }

    }

    /**
     * 获取收货地址
     */
    private fun getAddress() {
        // Only Success is handled. Success with null data goes to onAddressInfo as a failure,
        // which returns at once and leaves the address fields as they were.
        addressService.getAddressInfo().observe(this, Observer {
            if (it.state == ResourceState.Success) {
                if (it.data == null) {
                    onAddressInfo(false, null, "网络异常，请重试")
                } else {
                    onAddressInfo(true, it.data, "")
                }
            }
        })
    }

    // The fields always show the loaded values. The address is stored only when userName is
    // non-empty, and the select-address prompt stays visible while no named address is stored.
    private fun onAddressInfo(isSuccess: Boolean, addressInfo: AddressInfo?, msg: String?) {
        if (!isSuccess) {
            return
        }
        addressInfo?.run {
            if (!TextUtils.isEmpty(addressInfo.userName)) {
                this@GoodsBalanceActivity.mAddressInfo = addressInfo
            }
            tvAddress.text = addressInfo.address
            tvPhone.text = addressInfo.userTel
            tvReceiverName.text = addressInfo.userName
            tvSelectAddress.visibility = if (mAddressInfo != null && !TextUtils.isEmpty(mAddressInfo?.userName)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * 创建订单
     */
    private fun createOrder(remark: String, receiverName: String, receiverContact: String, receiverAddress: String, couponId: Int, details: List<OrderDetail>) {
        // The orderId in the success map is cast to Double and truncated, e.g. 1024.0 becomes
        // 1024. Failure passes -1, which onOrderCreated does not store.
        ecIndexVm.create(remark, receiverName, receiverContact, receiverAddress, couponId, details).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    it.data!!.run {
                        val orderId = get("orderId") as Double
                        this@GoodsBalanceActivity.onOrderCreated(true, orderId.toInt(), "")
                    }
                }
                ResourceState.Failure -> {
                    this@GoodsBalanceActivity.onOrderCreated(false, -1, it.message)
                }
                else -> {
                }
            }
        })
    }

    // Re-enables the pay button that onClick disabled, whether or not creation succeeded. On
    // failure the user stays on this screen.
    private fun onOrderCreated(isSuccess: Boolean, orderId: Int, msg: String?) {
        tvPayNow.isEnabled = true
        if (!isSuccess) {
            return
        }
        mOrderId = orderId
        goOrderDetail()
    }

    // In cart mode, each line of mList is removed from the cart by goodsId and skuId. The screen
    // then opens the order detail and finishes, so Back does not return to checkout.
    private fun goOrderDetail() {
        if (!isBuyNow) {
            mList.forEach {
                ShopCartItemDb.removeShopCartItem(it.goodsId, it.skuId)
            }
        }
        OrderDetailActivity.lunch(this, mOrderId, true)
        this.finish()
    }

    // A null coupon means the user chose no coupon. The price and concession revert to the
    // preview's payAmount and discountAmount, read from mOrderPreview, which the dialog's launch
    // in onClick requires to be set.
    override fun onCouponSelect(coupon: Coupon?) {
        if (coupon != null) {
            tvNoSuitableCoupon.visibility = View.GONE
            tvCouponValue.visibility = View.VISIBLE
            mRecordId = coupon.recordId
            tvCouponValue.setTextPrice(coupon.orderDiscount, true, "-")

            val valueStr = ResUtil.str(R.string.rmb_mark) + (coupon.payAmount).toYuan()
            val stringBuilder = SpannableString(valueStr)
            val span = AbsoluteSizeSpan(30)
            stringBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvPriceCount.text = stringBuilder
            tvPriceTotal.text = stringBuilder
            ViewUtil.showYuan(tvConcessionPrice, coupon.totalDiscount)
        } else {
            tvNoSuitableCoupon.text = getString(R.string.do_not_use_coupon)
            tvNoSuitableCoupon.visibility = View.VISIBLE
            tvCouponValue.visibility = View.GONE
            mRecordId = 0

            val valueStr = ResUtil.str(R.string.rmb_mark) + (mOrderPreview!!.payAmount).toYuan()
            val stringBuilder = SpannableString(valueStr)
            val span = AbsoluteSizeSpan(30)
            stringBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvPriceCount.text = stringBuilder
            tvPriceTotal.text = stringBuilder

            ViewUtil.showYuan(tvConcessionPrice, mOrderPreview!!.discountAmount)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvPayNow -> {
                // The address check comes before the fast-click check, so a tap without an address
                // always shows the dialog.
                if (mAddressInfo == null) {
                    TipManager.showDialog(this@GoodsBalanceActivity, ResUtil.str(R.string.dialog_tip_title), "请选择收货地址")
                    return
                }

                if (ViewUtil.isFastClick(fastClickValue)) {
                    return
                }
                val remark = etNote.text.toString()
                // The button is disabled until onOrderCreated runs, so a second order cannot be
                // sent meanwhile. Null address fields are sent as empty strings, and the lines
                // come from the preview rather than mList.
                tvPayNow.isEnabled = false
                createOrder(remark, mAddressInfo!!.userName ?: "", mAddressInfo!!.userTel ?: "", mAddressInfo!!.address ?: "", mRecordId, mOrderPreview!!.orderDetails)
            }
            R.id.rlAddressSelect -> {
                // 273：选择收货地址的请求码
                ARouterUtil.aRouter.build("/ts/EditAddressActivity")
                        .withString("address", Gson().toJson(this.mAddressInfo))
                        .navigation(this, 273)
            }
            R.id.tvCouponKey -> {
                // Nothing happens before a preview arrives. With a preview, an empty or null
                // coupon list gives a toast instead of the dialog.
                if (mOrderPreview != null) {
                    if (mOrderPreview!!.coupons != null && !mOrderPreview!!.coupons.isEmpty()) {
                        val dialog = SelectCouponDialog(this, mOrderPreview!!.coupons)
                        dialog.setListener(this)
                        dialog.show()
                    } else {
                        TipManager.showToast(this, "没有优惠可用")
                    }
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for code 273 is handled. The returned Serializable is cast to
        // AddressInfo and round-tripped through Gson, so mAddressInfo holds a new object, and the
        // select-address prompt is hidden.
        if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
            data?.let {
                val address = it.getSerializableExtra("address")
                val userInfo = address as? AddressInfo
                val userInfoString = Gson().toJson(userInfo ?: "")
                mAddressInfo = Gson().fromJson(userInfoString, AddressInfo::class.java)
                tvAddress.text = mAddressInfo?.address
                tvPhone.text = mAddressInfo?.userTel
                tvReceiverName.text = mAddressInfo?.userName
                tvSelectAddress.visibility = View.GONE
            }
        }
    }
}
