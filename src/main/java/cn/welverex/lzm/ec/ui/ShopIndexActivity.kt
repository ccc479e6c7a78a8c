/*
 * Shows a shop's home page in one of two layouts, chosen from the shop_type extra: a paged
 * two-column goods grid, or a tab strip over a pager of per-group fragments. setup reads the
 * extras, builds the views for the chosen layout, and asks EcIndexVm for shop detail and coupons.
 * When the detail arrives, onShopInfo fills the header and then either loads the first group's
 * goods or builds one fragment and tab per group. Cart contents live in ShopCartItemDb, keyed by
 * mShopId. initPayBtn reads them back into the badge, totals and pay button after shop info loads,
 * after cart messages and clicks, and on every resume. mPageNum is shared by pull-to-refresh,
 * load-more and onGoodsList.
 */
package cn.welverex.lzm.ec.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.FastClickValue
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.DisplayUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.common.widget.PagerSlidingTabStrip
import cn.welverex.lzm.common.widget.divider.DividerGridItemDecoration
import cn.welverex.lzm.connector.common.dialog.ShareDialog
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.connector.util.EventPointModelUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.GoodsClickListener
import cn.welverex.lzm.ec.adapter.HallGroupAdapter
import cn.welverex.lzm.ec.adapter.MallGoodsInfoAdapter
import cn.welverex.lzm.ec.data.bean.Coupon
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.data.bean.GoodsItem
import cn.welverex.lzm.ec.data.bean.GroupInfo
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.bean.ShopInfo
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.data.event.ShopCartMsg
import cn.welverex.lzm.ec.dialog.ShopMoreInfoDialog
import cn.welverex.lzm.ec.dialog.ShoppingCartDialog
import cn.welverex.lzm.ec.dialog.getShowSelectFormatDialog
import cn.welverex.lzm.ec.ui.fragment.OnlineHallShopFragment
import cn.welverex.lzm.ec.ui.vm.EcIndexVm
import cn.welverex.lzm.ec.utils.ShopCartUtil

import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.zhy.adapter.recyclerview.CommonAdapter

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.ec_activity_shop_index.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import cn.welverex.lzm.common.route.EcPath
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 店铺首页 （商城和点餐首页）
 * 控制按钮点击 shop_type shopid
 */
@Route(path = EcPath.SHOP_DETAIL)
class ShopIndexActivity : BaseActivity(), ViewPager.OnPageChangeListener, GoodsClickListener, View.OnClickListener {

    /**
     * Built in setTitleBar, which setup calls before any request, so onShopInfo and the scroll
     * listener can rely on it being set.
     */
    private lateinit var topBar: QMUITopBarWrapper

    /**
     * Launch helpers that route to this screen with goodsId, shopId and shop_type extras. Variants
     * without a goods id pass Int.MIN_VALUE. lunchShop passes 0 and a raw shop type that setup
     * then maps to an internal code.
     */
    companion object {
        /**
         * Internal mode codes. They differ from the raw values 1 and 2 that setup translates, so
         * an intent may carry either form.
         */
        private const val SHOP_MALL = 11
        private const val SHOP_HALL = 22
        fun lunchMall(context: Activity, goodsId: Int, shopId: Int) {
            lunch(context, goodsId, shopId, SHOP_MALL)
        }

        fun lunchMall(context: Activity, shopId: Int) {
            lunch(context, Int.MIN_VALUE, shopId, SHOP_MALL)
        }


        fun lunchFood(context: Activity, goodsId: Int, shopId: Int) {
            lunch(context, goodsId, shopId, SHOP_HALL)
        }

        fun lunchFood(context: Activity, shopId: Int) {
            lunch(context, Int.MIN_VALUE, shopId, SHOP_HALL)
        }

        fun lunchShop(context: Context, shopId: Int, shopType: Int) {
            lunch(context, 0, shopId, shopType)
        }

        /**
         * A null context makes this do nothing, with no error.
         */
        private fun lunch(context: Context?, goodsId: Int, shopId: Int, shopType: Int) {
            if (context != null) {
                ARouterUtil
                        .getARouter()
                        .build("/ec/ShopIndexActivity")
                        .withInt("goodsId", goodsId)
                        .withInt("shopId", shopId)
                        .withInt("shop_type", shopType)
                        .navigation(context)
            }
        }

    }

    /**
     * Key for every ShopCartItemDb query on this screen. If the extra is absent it defaults to 0.
     */
    internal var mShopId: Int = 0
    internal lateinit var ecIndexVm: EcIndexVm

    /**
     * Ends up as SHOP_HALL or SHOP_MALL after setup's mapping. Any other value takes the else
     * branches of initView and initAdapter, which build the grid, but skips every branch that
     * checks for SHOP_MALL.
     */
    private var mShopType = 0

    /**
     * The fields from here to hasSet are filled only in hall mode; they stay null in mall mode.
     */
    private var foodRlSingleTab: RelativeLayout? = null
    private var foodPagerTab: PagerSlidingTabStrip? = null
    private var foodViewPager: ViewPager? = null
    private var groupAdapter: HallGroupAdapter? = null
    /**
     * One fragment per shop group, in the same order as the tab titles passed to initTab.
     */
    private var fragments: MutableList<OnlineHallShopFragment>? = null
    private var groupInfos: List<GroupInfo>? = null
    private var hasSet = false

    /**
     * The fields from here to couponAdapter serve the mall grid.
     */
    private var mallRecyclerView: RecyclerView? = null
    private var mGroupId: Int = 0
    /**
     * Current page of the goods list, starting at 1. Refresh resets it, load-more increments it
     * before the request, and a failed later page rolls it back.
     */
    private var mPageNum = 1
    /**
     * Holds every page loaded so far. onGoodsList clears it only when the response reports page 1.
     */
    private val mGoodsItems = ArrayList<GoodsItem>()
    internal var goodsInfoAdapter: MallGoodsInfoAdapter? = null
    internal var couponAdapter: CommonAdapter<Coupon>? = null
    /**
     * Null until the first successful detail load. Share, cart, info and call actions do nothing
     * while it is null.
     */
    private var mShopInfoEntity: ShopInfo? = null
    /**
     * State used by ViewUtil.isFastClick to drop repeated taps on the pay button.
     */
    private var fastClickValue = FastClickValue()

    /**
     * The order matters here. The title bar must exist before data callbacks use topBar, and
     * initView must inflate the stubs before initAdapter attaches adapters to the views they
     * produce.
     */
    override fun setup() {
        setContentView(R.layout.ec_activity_shop_index)

        EventPointModelUtil.loadEventPointReport(3046)
        setTitleBar()
        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)
        // Raw type 1 becomes SHOP_HALL and 2 becomes SHOP_MALL. A value that is already an
        // internal code passes through unchanged.
        mShopId = intent.getIntExtra("shopId", 0)
        mShopType = intent.getIntExtra("shop_type", 0)
        if (mShopType == 1) {
            mShopType = SHOP_HALL
        } else if (mShopType == 2) {
            mShopType = SHOP_MALL
        }
        EventCollectUtil.onEventValue(this@ShopIndexActivity, if (mShopType == SHOP_MALL) "mall_goods_list" else "shop_goods_list", mShopId)
        initView()
        initListener()
        initPayBtn()
        initAdapter()
        srShopIndex.setRefreshHeader(LzmRefreshHeader(this@ShopIndexActivity))
        srShopIndex.setHeaderHeight(110f)
        // Only the mall grid pages its data, so load-more is enabled only there.
        if (mShopType == SHOP_MALL) {
            srShopIndex.setEnableLoadMore(true)
            srShopIndex.setRefreshFooter(ClassicsFooter(this@ShopIndexActivity))
        } else {
            srShopIndex.setEnableLoadMore(false)
        }
        // Pull-to-refresh restarts at page 1 and reloads detail and coupons. For the mall, the
        // goods list then reloads from onShopInfo.
        srShopIndex.setOnRefreshListener {
            mPageNum = 1
            getShopInfo(mShopId)
            shopCoupons(mShopId)
        }
        getShopInfo(mShopId)
        shopCoupons(mShopId)
        // Incrementing first means onGoodsList sees a page above 1 and finishes load-more instead
        // of refresh.
        srShopIndex.setOnLoadMoreListener {
            mPageNum++
            loadGoodsList(mGroupId, mPageNum)
        }
    }

    /**
     * Set on each resume; onPause reports the time elapsed since then in milliseconds.
     */
    private var startTime: Long = 0

    override fun onResume() {
        super.onResume()
        startTime = System.currentTimeMillis()
        // Resyncs cart counts and the pay button with ShopCartItemDb, which may have changed on
        // other screens.
        onDataChange()
    }

    /**
     * Loads data for the fragment that just became visible. The bounds check guards against a
     * position beyond the current fragment list.
     */
    override fun onPageSelected(position: Int) {
        fragments?.run {
            if (position < size && get(position) != null) {
                get(position).initData()
            }
        }
    }

    // 初始化view 分平台
    private fun initView() {
        // Each ViewStub can be inflated only once, so this must run exactly once. setup is its
        // only caller. Both stubs expose their list view under the id vp_groups.
        if (mShopType == SHOP_HALL) {
            val v = vs_viewpager.inflate()
            foodViewPager = v.findViewById(R.id.vp_groups)
            val vp = vs_pager_tab.inflate()
            foodRlSingleTab = vp.findViewById(R.id.rl_single_tab)
            foodPagerTab = vp.findViewById(R.id.psts_tab)
            srShopIndex.setEnableLoadMore(false)

        } else {
            mallRecyclerView = vs_recyclerview.inflate().findViewById(R.id.vp_groups)
            srShopIndex.setEnableLoadMore(true)
        }
    }

    // 初始化监听
    private fun initListener() {
        ivShoppingCart.setOnClickListener(this)
        tvShoppingCart.setOnClickListener(this)
        tvPayFor.setOnClickListener(this)
        tvShopIntroduce.setOnClickListener(this)
        tvShopHours.setOnClickListener(this)
        ivMore.setOnClickListener(this)
        ivCall.setOnClickListener(this)
    }

    // 初始化标题栏
    private fun setTitleBar() {
        // The title starts hidden and empty. onShopInfo sets its text, and the scroll listener
        // shows it once the header has scrolled away.
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = ""
        titleView.visibility = View.GONE
        titleView.maxWidth = getScreenWidth() / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        toolBar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(40), dp2px(40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(R.mipmap.navigation_back_white)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        toolBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightView = QMUIAlphaTextView(this)
        rightView.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightView.text = ""
        rightView.visibility = View.GONE
        rightView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightView.gravity = Gravity.CENTER_VERTICAL
        // This placeholder click does nothing. replaceRightText2Image below turns the right view
        // into the share button.
        rightView.setOnClickListener { }
        toolBar.addRightView(rightView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        topBar = QMUITopBarWrapper(backButton, titleView, rightView, toolBar)
        topBar.getTopBar().setBackgroundAlpha(0)
        topBar.getCenterTextView().visibility = View.GONE
        topBar.replaceRightText2Image(this, R.mipmap.title_bar_share_white_icon) {
            // Sharing does nothing until shop info has loaded.
            mShopInfoEntity?.run {
                ShareDialog.Builder(this@ShopIndexActivity)
                        .setTitle(shopName)
                        .setDes(announcement)
                        .setImgUrl(logoImg)
                        .setId(mShopId)
                        .setShopType(mShopType)
                        .setShareType(2)
                        .create()
                        .show()
            }

        }
        // The bar fades in over this distance of scrolling.
        val maxScroll = QMUIDisplayHelper.dpToPx(50)
        nsvShop.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            Logger.d("滚动     $scrollY")
            // 滚动距离最多按 maxScroll 计算
            val showScroll = if (scrollY > maxScroll) maxScroll else scrollY
            topBar.getTopBar().setBackgroundAlpha(showScroll * 255 / maxScroll)
            // At full opacity the bar switches to dark icons, a light status bar and a visible
            // title; below that it shows the white-icon look.
            if (showScroll == maxScroll) {
                topBar.getCenterTextView().visibility = View.VISIBLE
                topBar.resetLeftImage(R.mipmap.navigation_back_black)
                topBar.resetRightImage(R.mipmap.title_bar_share_black_icon)
                QMUIStatusBarHelper.setStatusBarLightMode(this)
            } else {
                topBar.getCenterTextView().visibility = View.GONE
                topBar.resetLeftImage(R.mipmap.navigation_back_white)
                topBar.resetRightImage(R.mipmap.title_bar_share_white_icon)
                QMUIStatusBarHelper.setStatusBarDarkMode(this)
            }
        }
    }

    /**
     * Rebuilds the whole cart footer from ShopCartItemDb for this shop. It is safe to call
     * repeatedly, and callers do so after any cart change.
     */
    private fun initPayBtn() {
        val num = ShopCartItemDb.allShopCount(mShopId)
        // Counts up to 99 show as numbers; 100 or more show "99+".
        tvShoppingCartNum.text = if (num < 100) {
            num.toString()
        } else {
            "99+"
        }
        val ss = SpannableString(ResUtil.str(R.string.rmb_mark) + toYuan(ShopCartItemDb.countPrice(mShopId)))
        // Sets the first character, the currency mark, to an absolute size of 30 px.
        ss.setSpan(AbsoluteSizeSpan(30), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTotalDiscountPrice.text = ss
        // ORs in the strike-through flag so the other paint flags stay intact.
        tvOriginPrice.paint.flags = tvOriginPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG // 添加中划线
        tvOriginPrice.text = ResUtil.str(R.string.rmb_mark) + toYuan(ShopCartItemDb.countOriginPrice(mShopId))

        // Minimum order amount, which is 0 until shop info has loaded, so the button text then
        // shows 0.
        val minlmit = mShopInfoEntity?.startExpressAmount ?: 0
        if (num > 0) {
            val countPrice = ShopCartItemDb.countPrice(mShopId)
            // For example, with a minimum of 2000 and a cart of 1500, diff is 500. The button is
            // disabled and shows the shortfall. Once the cart reaches 2000, checkout is enabled.
            val diff = minlmit - countPrice
            if (diff > 0) {
                tvPayFor.isEnabled = false
                tvPayFor.setTextPrice(diff, true, "差", "起送")
            } else {
                tvPayFor.isEnabled = true
                tvPayFor.setText(R.string.go_balance)
            }
            tvShoppingCartNum.visibility = View.VISIBLE
            mShopInfoEntity?.run {
                // A zero freeShippingAmount means no free-shipping threshold. Otherwise the fee
                // shows as 0.00 once the cart total reaches the threshold.
                if (freeShippingAmount != 0 && freeShippingAmount <= countPrice) {
                    ViewUtil.setTextView(tvDeliverPrice, String.format("另需配送费%s元", "0.00"))
                } else {
                    ViewUtil.setTextView(tvDeliverPrice, String.format("另需配送费%s元", toYuan(deliveryFee)))
                }
            }
        } else {
            // An empty cart shows only the minimum amount. INVISIBLE keeps the badge's layout
            // space.
            tvPayFor.setTextPrice(minlmit.toFloat(), true, suffix = "起送")
            tvPayFor.isEnabled = false
            tvShoppingCartNum.visibility = View.INVISIBLE
            mShopInfoEntity?.run {
                ViewUtil.setTextView(tvDeliverPrice, String.format("另需配送费%s元", toYuan(deliveryFee)))
            }
        }
    }

    /**
     * Hall mode attaches the pager adapter and listens for page changes. Mall mode sets up a
     * two-column grid.
     */
    private fun initAdapter() {
        if (mShopType == SHOP_HALL) {
            fragments = ArrayList()
            groupAdapter = HallGroupAdapter(supportFragmentManager, this@ShopIndexActivity)
            foodViewPager?.adapter = groupAdapter
            foodViewPager?.addOnPageChangeListener(this)
        } else {
            goodsInfoAdapter = MallGoodsInfoAdapter(this, getShowSelectFormatDialog(this, this))
            mallRecyclerView?.run {
                (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
                addItemDecoration(DividerGridItemDecoration(context))
                adapter = goodsInfoAdapter
                // Nested scrolling is off so scrolling goes to the outer scroll view, whose scroll
                // drives the title bar fade.
                isNestedScrollingEnabled = false
                layoutManager = GridLayoutManager(context, 2)
            }
            goodsInfoAdapter!!.setClickListener(this)
        }

    }

    // 获取商店信息
    private fun getShopInfo(shopId: Int) {
        // Each call observes a new LiveData. Loading states are ignored, and both outcomes go to
        // onShopInfo.
        ecIndexVm.loadShopDetail(shopId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onShopInfo(true, it.data)
                ResourceState.Failure -> onShopInfo(false, null)
                else -> {
                }
            }
        })
    }

    /**
     * Always ends the refresh animation. On failure nothing else changes, so the previously shown
     * data stays.
     */
    fun onShopInfo(isSuccess: Boolean, shopInfo: ShopInfo?) {
        srShopIndex.finishRefresh()
        if (isSuccess && shopInfo != null) {
            mShopInfoEntity = shopInfo
            tvShopName.text = mShopInfoEntity?.shopName
            tvShopIntroduce.text = "店铺公告: " + mShopInfoEntity?.announcement
            tvShopHours.text = "营业时间: " + mShopInfoEntity?.openingDuring
            topBar.getCenterTextView().text = shopInfo.shopName
            ivLogo.loadRound(shopInfo.logoImg, 4)
            //商城
            if (mShopType == SHOP_MALL) {
                // The mall shows only the first group. A null or empty group list loads no goods.
                // After a refresh, mPageNum is already 1 here.
                val groupList = mShopInfoEntity?.groupList

                if (groupList != null) {
                    if (groupList.size > 0) {
                        mGroupId = groupList[0].groupId
                        loadGoodsList(mGroupId, mPageNum)
                    }
                }
            } else if (mShopType == SHOP_HALL) {
                // Rebuilds the fragment list from scratch on each load. A group with a null name
                // gets an empty tab title.
                groupInfos = shopInfo.groupList
                fragments?.clear()
                if (groupInfos != null) {
                    val tabTitles = ArrayList<String>()
                    groupInfos?.forEach {
                        // Each fragment gets the group id, the shop id and name, and whether the
                        // shop status equals 1.
                        fragments?.add(OnlineHallShopFragment.newInstance(it.groupId, mShopId, shopInfo.shopName, shopInfo.status == 1))
                        val t = it.groupName ?: ""
                        tabTitles.add(t)
                    }
                    initTab(tabTitles)
                }
            }
            // Shown only when a free-shipping threshold is set (non-zero).
            if (mShopInfoEntity!!.freeShippingAmount != 0) {
                tvFreeDeliver.visibility = View.VISIBLE
                tvFreeDeliver.text = String.format(getString(R.string.shop_free_shipping_amount), toYuan(mShopInfoEntity!!.freeShippingAmount))
            } else {
                tvFreeDeliver.visibility = View.GONE
            }
            ViewUtil.setTextView(tvDeliverPrice, String.format("另需配送费%s元", toYuan(shopInfo.deliveryFee)))
            // Status 1 hides the stopped-business banner and 2 shows it. Any other value leaves
            // its visibility as it was.
            if (shopInfo.status == 1) {
                tvStopBusiness.visibility = View.GONE
            } else if (shopInfo.status == 2) {
                tvStopBusiness.visibility = View.VISIBLE
            }
            // Called again because the minimum amount and the fees are only known now.
            initPayBtn()
        }
    }

    /**商城商品列表*/
    private fun loadGoodsList(groupId: Int, pageNum: Int) {
        // Requests pages of 20 items. Each call adds a new observer, as getShopInfo does.
        ecIndexVm.onLoadGoodsList(groupId, pageNum, 20).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onGoodsList(true, it.data)
                ResourceState.Failure -> onGoodsList(false, null)
                else -> {
                }
            }
        })
    }

    /**
     * Page 1 ends the refresh; later pages end load-more. A failed later page rolls mPageNum back,
     * so the next pull asks for it again. For example, if page 3 fails, mPageNum returns to 2 and
     * the next load-more requests 3.
     */
    private fun onGoodsList(isSuccess: Boolean, listResponse: ListResponse<GoodsInfo>?) {
        if (mPageNum == 1) {
            srShopIndex.finishRefresh()
        } else {
            srShopIndex.finishLoadMore()
            if (!isSuccess) {
                mPageNum--
            }
        }
        val list = listResponse?.list
        if (listResponse != null && list != null) {
            // Clears according to the page number in the response, not mPageNum.
            if (listResponse.pageNum == 1) {
                mGoodsItems.clear()
            }
            list.forEach {
                val goodsItem = GoodsItem(it)
                // Each item is seeded with the quantity already in the cart so its counter shows
                // correctly.
                goodsItem.shopCartNum = ShopCartItemDb.getGoodsNum(mShopId, it)
                mGoodsItems.add(goodsItem)
            }
            // This depends on shop info being loaded. Goods requests start from onShopInfo after
            // mShopInfoEntity is set.
            goodsInfoAdapter!!.setData(mGoodsItems, mShopInfoEntity!!, mShopInfoEntity!!.status == 1)
        }
    }

    /**
     * Tab layout depends on the fragment count. With 0 it returns early. With 1 it shows the
     * single-tab header. With 2 or 3 the screen width is split evenly, e.g. 1080 px / 3 = 360 px
     * each. With more, tabs are 130 dp wide.
     */
    private fun initTab(tabTitles: List<String>) {
        groupAdapter?.setData(fragments, tabTitles)
        val dm = DisplayMetrics()
        // The display metrics are read only for the screen width used for even splitting.
        windowManager.defaultDisplay.getMetrics(dm)
        foodPagerTab?.setViewPager(foodViewPager)
        if (fragments!!.size == 0) {
            return
        } else if (fragments!!.size == 1) {
            foodRlSingleTab?.visibility = View.VISIBLE
            foodPagerTab?.visibility = View.GONE
            return
        } else if (fragments!!.size <= 3) {
            foodPagerTab?.tabWidth = dm.widthPixels / fragments!!.size
            foodPagerTab?.indicatorPadding = DisplayUtil.dip2px(this, 50)
        } else {
            foodPagerTab?.tabWidth = DisplayUtil.dip2px(this, 130)
            foodPagerTab?.indicatorPadding = DisplayUtil.dip2px(this, 50)
        }
        foodRlSingleTab?.visibility = View.GONE
        foodPagerTab?.visibility = View.VISIBLE
        foodPagerTab?.textSize = DisplayUtil.dip2px(this, 14)
        foodPagerTab?.textColor = resources.getColor(R.color.c7)
        foodPagerTab?.textSelColor = resources.getColor(R.color.c1)
        foodPagerTab?.postInvalidate()
    }

    //店铺优惠券
    private fun shopCoupons(shopId: Int) {
        // Loading states are ignored; success and failure both go to onShopCoupons.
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
     * Receives cart messages on the main thread. The pay button is refreshed first in every case.
     * Flag 0 opens goods detail with request code 0x222, 1 animates from the clicked view to the
     * cart icon, and 2 refreshes the button again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopCartMsg(msg: ShopCartMsg) {
        var info = msg.info
        initPayBtn()
        when (msg.flag) {
            -1 -> {
                if (ShopCartItemDb.getGoodsInfoEntityNum(info.goodsId) == 0) {
                    initPayBtn()
                }
            }
            0 -> {
                GoodsItemDetailActivity.lunchForResult(this@ShopIndexActivity, info.goodsId, info.coverImg, info.shopId, 0x222)
            }
            1 -> {
                if (msg.clickView != null) {
                    ShopCartUtil.animate(this@ShopIndexActivity, msg.clickView, ivShoppingCart)
                }
            }
            2 -> {
                initPayBtn()
            }
            else -> {
            }
        }
    }

    // 刷新支付按钮,否则支付按钮状态不变
    private fun onDataChange() {
        // Hall mode refreshes the pay button and reloads the current page's fragment, if that
        // index exists.
        if (mShopType == SHOP_HALL) {
            initPayBtn()
            val i = foodViewPager?.currentItem ?: 0
            fragments!!.run {
                if (size > 0 && size > i && get(i) != null) {
                    get(i).initData()
                }
            }

        } else if (mShopType == SHOP_MALL) {
            initPayBtn()
            // Posted to the main thread, so it runs after this call returns. It re-reads all cart
            // counts keyed by goods id and sets 0 for any goods no longer in the cart.
            GlobalScope.launch(Dispatchers.Main) {
                mGoodsItems?.let {
                    val map = ShopCartItemDb.getAllShopCount()
                    for (o in it) {
                        o.shopCartNum = map[o.goodsInfo.goodsId] ?: 0
                    }
                    goodsInfoAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * On failure the coupon list keeps its current state. An empty or null list hides the row.
     */
    private fun onShopCoupons(isSuccess: Boolean, couponsList: List<Coupon>?) {
        if (isSuccess) {
            if (couponsList != null && couponsList.isNotEmpty()) {
                val layoutManager = LinearLayoutManager(this@ShopIndexActivity)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                rvShopCoupons.visibility = View.VISIBLE
                rvShopCoupons.layoutManager = layoutManager
                couponAdapter = ShopCouponAdapter(this, couponsList, this@ShopIndexActivity,
                        R.layout.ec_item_shop_coupon, couponsList)
                rvShopCoupons.adapter = couponAdapter
            } else {
                rvShopCoupons.visibility = View.GONE
            }
        }
    }

    /**
     * Claims one coupon. GetCouponObserver receives the coupon and adapter so it can handle the
     * result.
     */
    internal fun getCoupon(coupon: Coupon, adapter: CommonAdapter<Coupon>?) {
        ecIndexVm.getCoupon(coupon.couponId).observe(this, GetCouponObserver(coupon, adapter))
    }

    /**
     * Both scroll callbacks are required by ViewPager.OnPageChangeListener; only onPageSelected
     * does work.
     */
    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

    override fun onPageScrollStateChanged(arg0: Int) {}

    // 商城商品列表的点击事件
    override fun onClick(flag: Int, position: Int, info: GoodsInfo?, clickView: View) {
        // Flag 999 shows a tip dialog and stops before any other handling.
        if (flag == 999) {
            TipManager.showDialog(this, ResUtil.str(R.string.dialog_tip_title),
                    ResUtil.str(R.string.shop_over_limit))
            return
        }
        initPayBtn()

        when (flag) {
            // Re-reads the cart quantity for this goods and redraws only that cell, after checking
            // the position is still in the list.
            2 -> {
                if(mGoodsItems.size > position && info != null){
                    var goodsNum = ShopCartItemDb.getGoodsInfoEntityNum(info.goodsId)
                    mGoodsItems[position].shopCartNum = goodsNum
                    goodsInfoAdapter!!.notifyItemChanged(position)
                    initPayBtn()
                }
            }
            1 -> {
                ShopCartUtil.animate(this@ShopIndexActivity, clickView, ivShoppingCart)
            }
            0 -> {
                // Opens goods detail with request code 0x111. Missing info falls back to goods id
                // 0 and a null cover image.
                GoodsItemDetailActivity.lunchForResult(this@ShopIndexActivity, info?.goodsId
                        ?: 0, info?.coverImg, mShopId, 0x111)
            }
            -1 -> {
                if (ShopCartItemDb.getGoodsInfoEntityNum(info?.goodsId ?: 0) == 0) {
                    initPayBtn()
                }
                if(mGoodsItems.size > position && info != null){
                    var goodsNum = ShopCartItemDb.getGoodsInfoEntityNum(info.goodsId)
                    mGoodsItems[position].shopCartNum = goodsNum
                    goodsInfoAdapter!!.notifyItemChanged(position)
                    initPayBtn()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Only request code 0x123 resyncs here. Returning from any other screen still resyncs through
     * onResume.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x123) {
            onDataChange()
        }
    }

    /**
     * Handles clicks on the header and footer views.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivShoppingCart, R.id.tvShoppingCart -> {
                // The cart dialog opens only after shop info has loaded and when this shop's cart
                // has at least one row.
                if (mShopInfoEntity == null) {
                    return
                }
                if (ShopCartItemDb.countByShop(mShopId) <= 0) {
                    return
                }
                // The Ref wrapper lets ShopCartPreviewLoader hold the dialog that is being built
                // in the same statement.
                val dialogRef = Ref.ObjectRef<ShoppingCartDialog>()
                dialogRef.element = ShoppingCartDialog(this, mShopInfoEntity!!, ShopCartPreviewLoader(dialogRef, this))
                dialogRef.element.mOnGoodsInfoChangeListener = object : ShoppingCartDialog.OnGoodsInfoChangeListener {
                    override fun onChange(isChange: Boolean) {
                        if (isChange) {
                            // After a change in the dialog, reloading shop info at page 1
                            // refreshes the goods list and, through initPayBtn, the footer.
                            mPageNum = 1
                            getShopInfo(mShopId)
                        }
                    }
                }
                dialogRef.element.show()

            }

            R.id.tvPayFor -> {
                if (ViewUtil.isFastClick(fastClickValue)) {
                    return
                }

                // Builds one OrderDetail per cart row from its goods id, sku id and quantity. An
                // empty cart opens nothing.
                val items = ShopCartItemDb.findByShop(mShopId)
                val orderDetails = ArrayList<OrderDetail>()
                items.forEach { item ->
                    val orderDetail = OrderDetail()
                    orderDetail.goodsId = item.goodsId
                    orderDetail.skuId = item.skuId
                    orderDetail.goodsNum = item.goodsNum
                    orderDetails.add(orderDetail)
                }
                if (orderDetails.size == 0) {
                    return
                }
                GoodsBalanceActivity.lunch(this, orderDetails)
            }
            // The notice, hours and more views all open the same shop info dialog.
            R.id.tvShopIntroduce, R.id.tvShopHours, R.id.ivMore -> if (mShopInfoEntity != null) {
                ShopMoreInfoDialog(this, mShopInfoEntity!!).show()
            }
            R.id.ivCall ->
                if (mShopInfoEntity != null) {
                    // Shows the shop contact in a dialog. ShopCallClickListener handles the dial
                    // action.
                    TipManager.showDialog(this, "呼叫", mShopInfoEntity!!.contact, "立即拨号", ShopCallClickListener(mShopInfoEntity!!, this))
                }
            else -> {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Reports the time between the last onResume and this pause under shop_view_time.
        EventCollectUtil.onEventValueTime(this, "shop_view_time", mShopId, System.currentTimeMillis() - startTime)
    }

    override fun useEvent(): Boolean {
        return true
    }
}
