/*
 * Shows one product's detail page and lets the user add it to the cart, buy it, share it or take
 * shop coupons. The goods detail arrives through EcIndexVm LiveData into onResult, which fills the
 * page and then requests the shop's coupons with the shop id from that detail. mGoodsDetail is the
 * shared state: add, reduce, share and the spec dialog all return early until onResult has stored
 * it. Single-spec goods change the cart directly through ShopCartItemDb, while multi-spec goods go
 * through SelectFormatDialog, whose spec loads reach it through a shared Ref. The cart badge is
 * re-read from ShopCartItemDb on resume, after each cart change and after each add made in the
 * dialog.
 */
package cn.welverex.lzm.ec.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.FastClickValue
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.addStatusBarTopMargin
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.common.widget.Kanner
import cn.welverex.lzm.connector.common.dialog.ShareDialog
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.connector.util.EventPointModelUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.Coupon
import cn.welverex.lzm.ec.data.bean.GoodsDetail
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.dialog.GetCouponDialog
import cn.welverex.lzm.ec.dialog.SelectFormatDialog
import cn.welverex.lzm.ec.ui.vm.EcIndexVm
import cn.welverex.lzm.ec.utils.ImageUrlUtil
import cn.welverex.lzm.ec.utils.ShopCartUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.ec_activity_goods_item_detail.*
import android.graphics.drawable.Drawable
import cn.welverex.lzm.common.util.subZeroAndDot
import coil.Coil
import coil.request.LoadRequestBuilder
import coil.target.ImageViewTarget
import kotlin.jvm.internal.Ref

/**
 * @desc  商品详情
 */
@Route(path = "/ec/GoodsItemDetailActivity")
class GoodsItemDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "goodsId" extra, 0 when it is missing; used to load the detail, to reload it
     * after the cart dialog closes, and in share and event reports.
     */
    private var mGoodsId: Int = 0
    /**
     * Null until the first successful load; on reload it is replaced by the newer detail.
     */
    private var mGoodsDetail: GoodsDetail? = null
    private lateinit var ecIndexVm: EcIndexVm
    /**
     * Starts from the "mShopId" extra, which only lunchForResult sends, and is then overwritten by
     * the loaded detail's shopId; coupons, cart entries and shop pages all use the overwritten
     * value.
     */
    private var mShopId: Int = 0
    /**
     * Holds one of the FROM_ constants, or 0 when the caller gave none; it decides whether
     * delivery time rows show and what jumpToShop does.
     */
    private var from: Int = 0
    /**
     * Cover image handed in by the caller, or "" when absent; an empty value is replaced by the
     * first banner url in onResult.
     */
    private lateinit var originalUrl: String
    /**
     * Copied from the detail's type; it picks the view event name and is passed to share and to
     * the spec dialog.
     */
    private var mShopType: Int = 0
    /**
     * Cart form of the detail, built in the same step that stores mGoodsDetail, which is why
     * addGoods and reduceGoods only check mGoodsDetail before using it with !!.
     */
    private var mGoodsInfoEntity: GoodsInfo? = null
    private lateinit var shopCartUtil: ShopCartUtil
    /**
     * Kept so that closing the coupon dialog can redraw the coupon strip after a coupon was taken.
     */
    private var couponAdapter: CommonAdapter<Coupon>? = null

    private lateinit var topBar: QMUITopBarWrapper
    /**
     * Passed to ViewUtil.isFastClick with 1000 by both the add-to-cart and the buy-now branches,
     * so the two buttons share one click record.
     */
    private val fastClickValue = FastClickValue()
    /**
     * Set in onResume; onPause reports the milliseconds elapsed since then.
     */
    private var startTime: Long = 0
    /**
     * The body runs only on the first read of value, which onResult makes after setting mShopType,
     * so the view event is sent once per activity even when the detail is reloaded. mShopType 1
     * gives "shop_goods_detail"; any other value gives "mall_goods_detail".
     */
    private val eventCollect: Lazy<Unit> = lazy {
        if (mShopType == 1) {
            EventCollectUtil.onViewClick(this, "shop_goods_detail", mGoodsId)
        } else {
            EventCollectUtil.onViewClick(this, "mall_goods_detail", mGoodsId)
        }
    }

    companion object {
        /**
         * Used as the request code here and also as the result code set in setup.
         */
        const val REQ_CODE: Int = 291
        //中心厨房-食品 商城
        const val FROM_HALL_SHOP: Int = 546
        //中心厨房-商城 商城
        const val FROM_MALL_SHOP: Int = 273
        //门店-食品 商城
        const val FROM_OUT_OF_HALL: Int = 1092
        //门店-商城 商城
        const val FROM_OUT_OF_MALL: Int = 819

        /**
         * The target screen later replaces the shop id with the one from the loaded detail; the
         * caller receives REQ_CODE as the result code because setup sets it.
         */
        fun lunchForResult(activity: Activity, goodsId: Int, originalUrl: String?,
                           shopId: Int, from: Int) {
            ARouterUtil.getARouter().build("/ec/GoodsItemDetailActivity")
                    .withInt("goodsId", goodsId)
                    .withInt("mShopId", shopId)
                    .withInt("from", from)
                    .withString("originalUrl", originalUrl)
                    .navigation(activity, REQ_CODE)
        }

        /**
         * Sends no shop id, so mShopId stays 0 until the detail loads.
         */
        fun lunch(context: Context, goodsId: Int, originalUrl: String?, from: Int) {
            ARouterUtil.getARouter().build("/ec/GoodsItemDetailActivity")
                    .withInt("goodsId", goodsId)
                    .withInt("from", from)
                    .withString("originalUrl", originalUrl)
                    .navigation(context)
        }

        /**
         * An empty originalUrl makes onResult use the first banner image as the cover.
         */
        fun lunch(context: Context, goodsId: Int, from: Int) {
            lunch(context, goodsId, "", from)
        }

        /**
         * from 0 matches no FROM_ constant, so jumpToShop falls back to the detail's type.
         */
        fun lunch(context: Context, goodsId: Int) {
            lunch(context, goodsId, "", 0)
        }

    }

    /**
     * Order matters: the layout must be set before any synthetic view is touched, topBar must
     * exist before onResult calls resetCenterText, and the ViewModel must exist before
     * getGoodsDetail uses it.
     */
    override fun setup() {
        setContentView(R.layout.ec_activity_goods_item_detail)
        setResult(REQ_CODE, null)
        setTitleBar()
        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)
        mGoodsId = intent?.getIntExtra("goodsId", 0) ?: 0
        mShopId = intent?.getIntExtra("mShopId", 0) ?: 0
        from = intent?.getIntExtra("from", 0) ?: 0
        originalUrl = intent?.getStringExtra("originalUrl") ?: ""

        initListener()
        getGoodsDetail(mGoodsId)

        addStatusBarTopMargin(containerToolBar)

        // The top bar fades in with scrolling: alpha is scrollY divided by maxScrollAmount, so
        // scrollY 150 with a maxScrollAmount of 600 gives 0.25.
        findViewById<NestedScrollView>(R.id.svItemDetail).setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { _: NestedScrollView?,
                                                          _: Int, scrollY: Int, _: Int, _: Int ->
                    topBar.setAlpha(scrollY * 1.0F / findViewById<NestedScrollView>(R.id.svItemDetail).maxScrollAmount)
                    // The status bar font turns dark only once that ratio passes 0.5; a ratio of
                    // exactly 0.5 keeps it light.
                    topBar.statusBarDarkFont(this, scrollY * 1.0F / findViewById<NestedScrollView>(R.id.svItemDetail).maxScrollAmount > 0.5)
                    // The overlaid tool bar shows only at the very top; any scroll offset hides it
                    // while keeping its space.
                    if (scrollY == 0) {
                        findViewById<View>(R.id.containerToolBar).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.containerToolBar).visibility = View.INVISIBLE
                    }
                })


        shopCartUtil = ShopCartUtil(this)

        // Opens the image browser on the full banner list at the tapped position; taps before the
        // detail has loaded are ignored.
        findViewById<Kanner>(R.id.kanner).setOnItemClickListener(object : Kanner.ClickItemListener {
            override fun onClick(view: View, position: Int) {
                var goodsDetail = mGoodsDetail
                if (goodsDetail != null) {
                    ImageBrowseActivity.launch(this@GoodsItemDetailActivity, view, ImageBrowseActivity.splitImageUrl(goodsDetail.bannerImg), position)
                }
            }
        })

        EventPointModelUtil.loadEventPointReport(3047)
        EventPointModelUtil.loadIntegralAdd(3047)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the badge when coming back, for example from the cart screen; before the first
        // load it does nothing.
        onDataChange()
        startTime = System.currentTimeMillis()
    }

    /**
     * Builds the top bar in code: a hidden, empty bold title at most half the screen wide, a 40dp
     * back button that finishes, and a right slot that ends up as the share icon. The bar starts
     * fully transparent, and the scroll listener in setup fades it in.
     */
    private fun setTitleBar() {
        val titleBar = findViewById<QMUITopBarLayout>(R.id.toolBar)

        val centerView = TextView(this)
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        centerView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        centerView.text = ""
        centerView.visibility = View.GONE
        centerView.maxWidth = getScreenWidth(this) / 2
        centerView.ellipsize = TextUtils.TruncateAt.END
        centerView.maxLines = 1
        titleBar.setCenterView(centerView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        titleBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        titleBar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // If the background or status bar color cannot be applied, the error is only printed and
        // setup carries on.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarDarkMode(this)

        // The wrapper is given the back button, title, right text and bar; every later alpha,
        // title and status-font change goes through it.
        topBar = QMUITopBarWrapper(backButton, centerView, rightText, titleBar)
        topBar.setAlpha(0F)
        topBar.replaceRightText2Image(this,
                R.mipmap.title_bar_share_black_icon, View.OnClickListener { share() })
    }

    /**
     * Every view listed here is dispatched by id in onClick, so a new view needs both a line here
     * and a branch there.
     */
    private fun initListener() {
        ivClose.setOnClickListener(this)
        tvShoppingCart.setOnClickListener(this)
        ivShoppingCart.setOnClickListener(this)
        tvAdd.setOnClickListener(this)
        tvReduce.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        flReduce.setOnClickListener(this)
        tvGoodsDetailGoToShop.setOnClickListener(this)
        tvShop.setOnClickListener(this)
        flAdd.setOnClickListener(this)
        tvSelectFormat.setOnClickListener(this)
        tvAddShoppingCart.setOnClickListener(this)
        tvBuyNow.setOnClickListener(this)
    }

    private fun onDataChange() {
        if (mGoodsDetail != null) {
            initShoppingCartNum()
        }
    }

    /**
     * Each call adds a new observer bound to this activity; loading states are ignored, and only
     * success or failure reaches onResult.
     */
    private fun getGoodsDetail(goodsId: Int) {
        ecIndexVm.loadItemInfo(goodsId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onResult(true, it.data, "")
                ResourceState.Failure -> onResult(false, null, it.message)
                else -> {
                }
            }
        })
    }

    /**
     * A failure shows the message as a toast, or an empty toast when the message is null; a
     * success with null data changes nothing.
     */
    private fun onResult(isSuccess: Boolean, data: GoodsDetail?, msg: String?) {
        if (isSuccess) {
            data?.let {
                mShopType = it.type
                // Read after mShopType is set so that the lazy event picks the name matching this
                // shop type.
                eventCollect.value

                mGoodsDetail = it

                mShopId = it.shopId
                // Coupons are fetched with the detail's shop id, so they follow the goods' real
                // shop rather than the intent extra.
                handleShopCoupons(mShopId)

                // Rebuilt on every load, and its cover is reset to originalUrl, which may be empty
                // until the banner step below fills it.
                mGoodsInfoEntity = GoodsInfo(mGoodsDetail!!)
                mGoodsInfoEntity?.coverImg = originalUrl

                // The title keeps names shorter than 6 characters whole; a name of exactly 6
                // characters or more shows its first 6 followed by "...".
                if (mGoodsDetail!!.goodsName.length < 6) {
                    topBar.resetCenterText(mGoodsDetail!!.goodsName)
                } else {
                    var name = String.format("%s%s", mGoodsDetail!!.goodsName.substring(0, 6), "...")
                    topBar.resetCenterText(name)
                }


                mGoodsDetail?.let {
                    if (!TextUtils.isEmpty(it.bannerImg)) {
                        // Banner urls are comma separated; a single image stops autoplay and hides
                        // the dots, and two or more start autoplay and show them.
                        var kannerUrls = it.bannerImg.split(",")
                        if (kannerUrls?.isNotEmpty() as Boolean) {
                            if (kannerUrls!!.size <= 1) {
                                findViewById<Kanner>(R.id.kanner).stopPlay()
                            } else {
                                findViewById<Kanner>(R.id.kanner).startPlay()
                            }
                            findViewById<Kanner>(R.id.kanner).setShowDots(kannerUrls!!.size > 1)
                            findViewById<Kanner>(R.id.kanner).setImagesUrl(kannerUrls.toTypedArray())
                            // The first banner url becomes the cart cover only when the caller
                            // passed no cover.
                            if (mGoodsInfoEntity?.coverImg.isNullOrEmpty()) {
                                mGoodsInfoEntity?.coverImg = kannerUrls[0]
                            }
                        }
                    }

                }
                //店铺状态(1：营业中，2：停业中)
                if (mGoodsDetail!!.shopStatus == 1) {
                    // Status 1 enables the +/- buttons and hides the closed label; status 2
                    // disables them and shows it; any other value leaves these views as they were.
                    tvAdd.setBackgroundResource(R.mipmap.ec_shop_cart_ic_add_enable)
                    tvAdd.isEnabled = true
                    tvReduce.isEnabled = true
                    //不是停业中
                    tvStopBusiness.visibility = View.GONE
                } else if (mGoodsDetail!!.shopStatus == 2) {
                    tvAdd.setBackgroundResource(R.mipmap.ec_shop_cart_ic_add_disable)
                    tvAdd.isEnabled = false
                    tvReduce.isEnabled = false
                    //停业中
                    tvStopBusiness.visibility = View.VISIBLE
                }

                ivGoodsDetailShop.loadRound(mGoodsDetail!!.shopLogoImg, 4)
                tvGoodsDetailShop.text = mGoodsDetail!!.shopName
                tvGoodsDetailGoodsNum.text = String.format("共%d个商品", it.totalGoodsNum)
                // Detail images appear only when ImageUrlUtil.convert returns a list; nested
                // scrolling ends up switched off, so the list scrolls with the outer
                // NestedScrollView.
                ImageUrlUtil.convert(mGoodsDetail!!.detailImg)?.let {
                    var layoutManager: LinearLayoutManager = LinearLayoutManager(this@GoodsItemDetailActivity)
                    layoutManager.isSmoothScrollbarEnabled = true
                    layoutManager.isAutoMeasureEnabled = true

                    rvImgs.setLayoutManager(layoutManager)
                    rvImgs.setNestedScrollingEnabled(true)
                    rvImgs.setHasFixedSize(true)
                    rvImgs.setNestedScrollingEnabled(false)
                    rvImgs.setAdapter(object : CommonAdapter<String>(this@GoodsItemDetailActivity, R.layout.ec_item_image, it.toList()) {
                        override fun convert(holder: ViewHolder, url: String, position: Int) {
                            (holder.convertView as ImageView).loadRound(url, 0)
                        }
                    })
                }

                tvGoodsName.text = mGoodsDetail!!.goodsName

                // The price is the rmb mark followed by discountPrice in yuan; the first character
                // alone is drawn at an absolute size of 30 px.
                var str: SpannableString = SpannableString(ResUtil.str(R.string.rmb_mark) + (mGoodsDetail?.discountPrice.toYuan()));
                str.setSpan(AbsoluteSizeSpan(30), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvPrice.setText(str)

                // The strike-through flag is ORed in, so the paint's other flags are kept.
                tvOriginPrice.paint.flags = tvOriginPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                tvOriginPrice.setTextPrice(mGoodsDetail?.salePrice, true)

                tvSoldOutNum.setText("已售" + mGoodsDetail!!.sales)
                tvDetail.text = it.description
                ViewUtil.setTextView(tvExpressTime, mGoodsDetail!!.openingDuring)

                // Delivery time and its label and divider show only for FROM_HALL_SHOP or
                // FROM_OUT_OF_HALL; every other origin hides them.
                var isShowExpress: Boolean = (from == FROM_HALL_SHOP) || (from == FROM_OUT_OF_HALL)

                ViewUtil.showView(tvExpressTime, isShowExpress)
                ViewUtil.showView(devider2, isShowExpress)
                ViewUtil.showView(tvExpressTimeLabel, isShowExpress)


                // Stock 0 disables and greys the spec button and shows sold out. Otherwise a
                // limitNum of 0 shows the stock, so stock 12 reads "库存12件", and a non-zero limit
                // shows the limit, so limitNum 2 reads "每人限购2件".
                if (it.stock == 0) {
                    tvSelectFormat.isEnabled = false
                    tvSelectFormat.setTextColor(ContextCompat.getColor(this, R.color.c6))

                    ViewUtil.setTextView(tvLimit, "已售罄")
                } else {
                    tvSelectFormat.isEnabled=true
                    tvSelectFormat.setTextColor(resources.getColor(R.color.colorOriginal))

                    if (it.limitNum == 0) {
                        ViewUtil.setTextView(tvLimit, String.format("库存%s件", mGoodsDetail!!.stock))
                    } else {
                        ViewUtil.setTextView(tvLimit, String.format("每人限购%s件", mGoodsDetail!!.limitNum))
                    }
                }


                tvDeliverMoney.setTextPrice(mGoodsDetail?.deliveryFee, true, "配送费 ")
                //免配送费起始金额 为0不显示
                if (mGoodsDetail!!.freeShippingAmount == 0) {
                    tvFreeDeliver.visibility = View.GONE
                } else {
                    tvFreeDeliver.visibility = View.VISIBLE
                    // The amount is converted to yuan before it is put into the string resource's
                    // format.
                    tvFreeDeliver.setText(String.format(getString(R.string.shop_free_shipping_amount), mGoodsDetail?.freeShippingAmount.toYuan()));
                }


                // Multi-spec goods show the spec button and hide the +/- row, keeping its space;
                // single-spec goods do the opposite, so addGoods and reduceGoods serve only
                // single-spec goods.
                tvSelectFormat.visibility = if (mGoodsDetail!!.isHasMultiSpecs) View.VISIBLE else View.INVISIBLE
                llOperate.visibility = if (mGoodsDetail!!.isHasMultiSpecs) View.INVISIBLE else View.VISIBLE
                initShoppingCartNum()
            }
        } else {
            TipManager.showToast(this, msg ?: "")
        }
    }

    /**
     * Counts every item in the cart database, not only this goods: 120 shows "99+", 99 shows "99",
     * and 0 hides the badge.
     */
    private fun initShoppingCartNum() {
        var allCount = ShopCartItemDb.allCount()
        tvShoppingCartNum.setText(if (allCount < 100) allCount.toString() else "99+")
        tvShoppingCartNum.visibility = if (allCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * 查看店铺优惠券
     */
    private fun handleShopCoupons(shopId: Int) {
        // A new observer is added on every detail load, including the reload after the cart dialog
        // closes.
        ecIndexVm.getShopCoupons(shopId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onShopCoupons(true, it.data)
                ResourceState.Failure -> onShopCoupons(false, null)
                else -> {
                }
            }
        })

    }

    /**
     * A failure leaves the strip as it was; an empty or null list hides it.
     */
    private fun onShopCoupons(isSuccess: Boolean, data: List<Coupon>?) {
        if (!isSuccess) return

        if (data != null && data.isNotEmpty()) {
            rvShopCoupons.visibility = View.VISIBLE

            val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            rvShopCoupons.layoutManager = layoutManager

            // Both arguments are new lists holding the same Coupon objects, so marking a coupon as
            // taken from the dialog changes the rows shown here as well.
            couponAdapter = CouponAdapter(data.toMutableList(), this, R.layout.ec_item_shop_coupon, data.toMutableList())
            rvShopCoupons.adapter = couponAdapter
            // A tap on the strip itself opens the dialog with the same coupons that the row taps
            // use.
            rvShopCoupons.setOnClickListener {
                showGetCouponDialog(data)
            }
        } else {
            rvShopCoupons.visibility = View.GONE
        }
    }

    /**
     * The dialog's take action goes to getCoupon with the dialog's own adapter; closing the dialog
     * redraws the strip so taken coupons show their new state.
     */
    fun showGetCouponDialog(coupons: List<Coupon>) {
        var dialog: GetCouponDialog = GetCouponDialog(this, coupons, object : GetCouponDialog.GetCoupon {
            override fun coupon(coupon: Coupon, adapter: CommonAdapter<Coupon>?) {
                getCoupon(coupon, adapter)
            }
        })
        dialog.setOnDismissListener {
            couponAdapter?.notifyDataSetChanged()
        }
        dialog.show()
    }

    private fun getCoupon(coupon: Coupon, adapter: CommonAdapter<Coupon>?) {
        // Only success marks the coupon taken and refreshes the dialog's list. A failure shows nothing.
        ecIndexVm.getCoupon(coupon.couponId).observe(this, CouponObserver(coupon, adapter))
    }

    /**
     * 添加一件商品
     */
    private fun addGoods() {
        // Does nothing before the detail loads or while the shop is closed (status 2).
        if (mGoodsDetail == null || mGoodsDetail?.shopStatus == 2) return


        var itemDb = ShopCartItemDb.getOrCreate(mShopId, mGoodsInfoEntity!!, mGoodsDetail!!.shopName)
        // The cap is the smaller of the limit and the stock, with a limit of 0 meaning no limit:
        // limit 5 with stock 3 gives 3, limit 5 with stock 10 gives 5, and limit 0 with stock 10
        // gives 10.
        val maxStock = if (mGoodsDetail!!.limitNum != 0
                && mGoodsDetail!!.limitNum > mGoodsDetail!!.stock) {
            mGoodsDetail!!.stock
        } else if (mGoodsDetail!!.limitNum != 0) {
            mGoodsDetail!!.limitNum
        } else {
            mGoodsDetail!!.stock
        }

        // With 3 already in the cart and a cap of 3, a tip dialog appears and the count stays at
        // 3.
        if (itemDb.goodsNum >= maxStock) {
            TipManager.showDialog(this,
                    ResUtil.str(R.string.dialog_tip_title), "已达到购买上限")
            return
        }
        itemDb.goodsNum += 1


        // When the save fails, a cart-full toast is shown and the badge, the animation and the
        // event are all skipped.
        if (!ShopCartItemDb.save(itemDb)) {
            TipManager.showToast(this, "购物车已达上限")
            return
        }

        initShoppingCartNum()

        // Plays the add animation from the + button toward the cart icon.
        ShopCartUtil.animate2(this, tvAdd, ivShoppingCart)


        // shopType 1 reports a food event and 2 a mall event; any other type reports nothing.
        if (1 == mGoodsInfoEntity!!.shopType) {
            EventCollectUtil.onEventValue(this, "food_goods_add_shop_cart", mGoodsInfoEntity!!.goodsId)
        } else if (2 == mGoodsInfoEntity!!.shopType) {
            EventCollectUtil.onEventValue(this, "mall_goods_add_shop_cart", mGoodsInfoEntity!!.goodsId)
        }

    }

    /**
     * 减掉一件商品
     */
    private fun reduceGoods() {
        // Removing from a count of 1 gives 0 and deletes the entry; a count that is already 0 is
        // clamped at 0 and the entry is also removed.
        if (mGoodsDetail == null || mGoodsDetail?.shopStatus == 2) return
        val item = ShopCartItemDb.getOrCreate(mShopId, mGoodsInfoEntity!!)
        var num = item.goodsNum - 1
        if (num < 0) {
            num = 0
        }
        item.goodsNum = num
        if (num <= 0) {
            ShopCartItemDb.remove(item)
        } else {
            ShopCartItemDb.save(item)
        }
        initShoppingCartNum()
    }

    /**
     * 分享
     */
    private fun share() {
        // Shares the name, description and first banner url, or "" when there is no banner, with
        // share type 1 and this goods id.
        if (mGoodsDetail == null) return
        var url: String? = ""
        if (!TextUtils.isEmpty(mGoodsDetail!!.bannerImg)) {
            var kannerUrls = mGoodsDetail!!.bannerImg.split(",")
            if (kannerUrls?.isNotEmpty() as Boolean) {
                url = kannerUrls[0]
            }

        }
        ShareDialog.Builder(this)
                .setTitle(mGoodsDetail!!.goodsName)
                .setDes(mGoodsDetail!!.description)
                .setImgUrl(url!!)
                .setId(mGoodsId)
                .setShopType(mShopType)
                .setShareType(1).create().show()

    }

    /**
     * For FROM_HALL_SHOP or FROM_MALL_SHOP it just finishes; FROM_OUT_OF_MALL and FROM_OUT_OF_HALL
     * open the mall or food shop page; any other origin uses the detail's type, 1 for food and 2
     * for mall, and does nothing for other types or before the load.
     */
    private fun jumpToShop() {
        if (from == FROM_HALL_SHOP || from == FROM_MALL_SHOP) {
            finish()
        } else if (from == FROM_OUT_OF_MALL) {
            ShopIndexActivity.lunchMall(this, mGoodsId, mShopId)
        } else if (from == FROM_OUT_OF_HALL) {
            ShopIndexActivity.lunchFood(this, mGoodsId, mShopId)
        } else {
            if (mGoodsDetail != null) {
                if (mGoodsDetail!!.type == 1) {
                    ShopIndexActivity.lunchFood(this, mGoodsId, mShopId)
                } else if (mGoodsDetail!!.type == 2) {
                    ShopIndexActivity.lunchMall(this, mGoodsId, mShopId)
                }
            }
        }
    }

    /**
     * 选择商品规格
     *
     * @param viewID 添加到购物车 还是立即购买
     */
    private fun showSelectFormatDialog(viewID: Int) {
        // Stock 0 gives a sold-out toast and no dialog. buyType is 1 for add to cart, 2 for buy
        // now, and stays 0 when opened from the spec button.
        if (mGoodsDetail == null) return
        if (mGoodsDetail!!.stock == 0) {
            TipManager.showToast(this, "已售罄")
            return
        }
        var buyType: Int = 0
        if (viewID == R.id.tvAddShoppingCart) {
            //添加到购物车
            buyType = 1
        } else if (viewID == R.id.tvBuyNow) {
            //立即购买
            buyType = 2
        }

        // Declared before the callback so the loaded specs reach the dialog it belongs to.
        val dialogRef = Ref.ObjectRef<SelectFormatDialog?>()
        // GoodsFormatObserver reads the Ref only when a spec result arrives, and it skips the call
        // while the Ref still holds null.
        val goodsFormat = GoodsFormatCallback(dialogRef)


        var dialog: SelectFormatDialog? = SelectFormatDialog(this, GoodsInfo(mGoodsDetail!!), mShopType, mGoodsDetail!!.shopName, buyType, goodsFormat)
        // Filled right after construction so that spec results for this dialog find it.
        dialogRef.element = dialog
        dialog?.mOnAddShoppingCartListener = object : SelectFormatDialog.OnAddShoppingCartListener {
            // Refreshes the badge after every add in the dialog, whether or not it succeeded.
            override fun onAddListener(success: Boolean) = initShoppingCartNum()
        }

        // In add-to-cart mode, closing the dialog reloads the detail, which reruns onResult and
        // refreshes stock, limits and coupons.
        if (buyType == 1) {
            dialog?.setOnDismissListener(DialogInterface.OnDismissListener {
                getGoodsDetail(mGoodsId)
            })
        }

        dialog?.show()

        // The delivery fee and the start amount are handed over after show.
        dialog?.setDeliveryFeeStartExpressAmount(mGoodsDetail!!.deliveryFee, mGoodsDetail!!.startExpressAmount)
    }

    /**
     * Cart, add, reduce and shop each have two views that share one branch; only add-to-cart and
     * buy-now ignore a repeat tap within 1000 ms.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> finish()
            R.id.tvShoppingCart -> {
                ShoppingCartActivity.lunch(this)
                EventCollectUtil.onEventCount(this, "shopping_cart")
            }
            R.id.ivShoppingCart -> {
                ShoppingCartActivity.lunch(this)
                EventCollectUtil.onEventCount(this, "shopping_cart")
            }
            R.id.tvAdd -> addGoods()
            R.id.flAdd -> addGoods()
            R.id.tvReduce -> reduceGoods()
            R.id.flReduce -> reduceGoods()
            R.id.ivShare -> share()
            R.id.tvGoodsDetailGoToShop -> jumpToShop()
            R.id.tvShop -> jumpToShop()
            R.id.tvSelectFormat -> showSelectFormatDialog(R.id.tvSelectFormat)
            R.id.tvAddShoppingCart -> {
                if (ViewUtil.isFastClick(fastClickValue, 1000)) return
                showSelectFormatDialog(R.id.tvAddShoppingCart)
            }
            R.id.tvBuyNow -> {
                if (ViewUtil.isFastClick(fastClickValue, 1000)) return
                showSelectFormatDialog(R.id.tvBuyNow)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reports the time since the latest onResume, so each visible stretch is reported separately.
     */
    override fun onPause() {
        super.onPause()
        EventCollectUtil.onEventValueTime(this, "product_detail_time", mGoodsId, System.currentTimeMillis() - startTime)
    }

    /**
     * Finishes whichever activity it was built with.
     */
    class BackClickListener(private val activity: BaseActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.finish()
        }
    }



    /**
     * Forwards spec results to whichever dialog the Ref holds at that moment; loading states are
     * ignored.
     */
    private class GoodsFormatObserver(private val selectFormatDialog: Ref.ObjectRef<SelectFormatDialog?>) : Observer<Resource<GoodsInfo>> {
        override fun onChanged(response: Resource<GoodsInfo>) {
            when (response.state) {
                ResourceState.Success -> {
                    selectFormatDialog.element?.onGoodsFormat(true, response.data, "")
                }
                ResourceState.Failure -> {
                    selectFormatDialog.element?.onGoodsFormat(false, null, response.message)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Inner so it can reach ecIndexVm and this activity's lifecycle; each spec request adds a new
     * observer that shares the dialog Ref.
     */
    private inner class GoodsFormatCallback(private val selectFormatDialog: Ref.ObjectRef<SelectFormatDialog?>) : SelectFormatDialog.GoodsFormat {
        override fun loadGoodsFormat(goodsId: Int, valuesId: MutableList<Int>?) {
            ecIndexVm.loadGoodsFormat(goodsId, valuesId).observe(this@GoodsItemDetailActivity, GoodsFormatObserver(selectFormatDialog))
        }
    }

    /**
     * Loads each url with Coil and a placeholder, and opens the image browser on the detail images
     * when one is tapped.
     */
    private inner class DetailImageAdapter(private val imgUrls: Array<String>, context: Context, layoutId: Int, data: List<String?>) : CommonAdapter<String?>(context, layoutId, data) {
        override fun convert(holder: ViewHolder, imgUrl: String?, position: Int) {
            val ivImg = holder.getView<ImageView>(R.id.iv_item_img)
            Coil.imageLoader(ivImg.context).also { imageLoader ->
                LoadRequestBuilder(ivImg.context).data(imgUrl).target(ivImg).also { builder ->
                    builder.placeholder(R.mipmap.placeholder_empty_product)
                    // This target replaces the plain one set in the chain above, so a successful
                    // load goes through the height scaling.
                    builder.target(ImageTarget(ivImg, ivImg))
                    imageLoader.execute(builder.build())
                }
            }
            ivImg.setOnClickListener(ImageClickListener(position))
        }

        private inner class ImageTarget (image: ImageView, private val ivImage: ImageView) : ImageViewTarget(image){
            override fun onSuccess(result: Drawable) {
                // Scale the height so the image fills the screen width at its own aspect ratio
                val layoutParams = ivImage.layoutParams
                val imgWidth: Int = result.intrinsicWidth
                val imgHeight: Int = result.intrinsicHeight
                // For a screen 1080 wide and an image of 540 by 810, the height becomes 1080 / 540
                // * 810 = 1620.
                layoutParams.height = (getScreenWidth(this@GoodsItemDetailActivity) * 1f / imgWidth.toFloat() * imgHeight).toInt()

                ivImage.layoutParams = layoutParams
                ivImage.setImageDrawable(result)
            }
        }

        private inner class ImageClickListener(private val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the detail image list at this row's position.
                ImageBrowseActivity.launch(this@GoodsItemDetailActivity, v!!, ImageBrowseActivity.splitImageUrl(mGoodsDetail?.detailImg), position)
            }
        }
    }

    /**
     * coupons is the list handed to the dialog when a row is tapped; data is what the rows show.
     */
    private inner class CouponAdapter(val coupons: MutableList<Coupon>, context: Context, layoutId: Int, data: MutableList<Coupon>?) : CommonAdapter<Coupon>(context, layoutId, data) {
        override fun convert(holder: ViewHolder, coupon: Coupon, position: Int) {
            holder.setText(R.id.tv_coupon_condition, coupon.thresholdDesc)
            if (coupon.type == 11) {
                ViewUtil.showView(holder.getView<View>(R.id.tv_mark_discount), false)
                ViewUtil.showView(holder.getView<View>(R.id.tv_rmb_mark), true)
                // Type 11 shows an amount with the rmb mark: a discountAmount of 500 gives 5.0
                // before subZeroAndDot.
                holder.setText(R.id.tvCouponValue, subZeroAndDot(coupon.discountAmount / 100f))
            } else {
                ViewUtil.showView(holder.getView<View>(R.id.tv_mark_discount), true)
                ViewUtil.showView(holder.getView<View>(R.id.tv_rmb_mark), false)
                // Any other type shows a discount: a discountPercent of 85 gives 8.5 before
                // subZeroAndDot.
                holder.setText(R.id.tvCouponValue, subZeroAndDot(coupon.discountPercent / 10f))
            }

            // Not taken and not empty shows the enabled background with "get now"; not taken but
            // empty shows disabled with the empty text; taken shows disabled with "already got".
            if (coupon.isGet == 0) {
                if (coupon.isEmpty == 0) {
                    holder.itemView.setBackgroundResource(R.mipmap.ec_shop_ticket_coupon_enable)
                    holder.setText(R.id.tv_is_get_coupon, ResUtil.str(R.string.get_now))
                } else {
                    holder.itemView.setBackgroundResource(R.mipmap.ec_shop_ticket_coupon_disable)
                    holder.setText(R.id.tv_is_get_coupon, ResUtil.str(R.string.coupon_empty))
                }
            } else {
                holder.itemView.setBackgroundResource(R.mipmap.ec_shop_ticket_coupon_disable)
                holder.setText(R.id.tv_is_get_coupon, ResUtil.str(R.string.already_get))
            }

            // Any row opens the dialog with the whole list, not only the tapped coupon.
            holder.itemView.setOnClickListener(CouponClickListener())
        }

        private inner class CouponClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                showGetCouponDialog(coupons)
            }

        }

    }

    /**
     * Sets isGet on the shared Coupon object, so the strip also shows it as taken once it is
     * redrawn on dismiss.
     */
    private class CouponObserver(private val coupon: Coupon, private val adapter: CommonAdapter<out Any>?) : Observer<Resource<Map<String, Any>>> {
        override fun onChanged(response: Resource<Map<String, Any>>) {
            when (response.state) {
                ResourceState.Success -> {
                    coupon.isGet = 1
                    adapter?.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Ignores every click.
     */
    private class NoopClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
