/*
 * Shows the detail screen for a goods item bought with points. It reads the goods id and source
 * tag from the intent, then reloads the detail from MemberVm on every onResume. Each successful
 * result is stored and bound into the views by onBindInfo, which also sets the exchange button's
 * state and click action. Scrolling fades the toolbar in and hides the floating close and share
 * buttons, and onDestroy calls cancelCount on the last loaded entity.
 */
package cn.welverex.lzm.member.ui.mall

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.initData
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.connector.common.dialog.ShareDialog
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.IntegralGoodsDetailEntity
import cn.welverex.lzm.member.data.bean.IntegralGoodsFromEnum
import cn.welverex.lzm.member.data.bean.cancelCount
import cn.welverex.lzm.member.data.bean.isStart
import cn.welverex.lzm.member.ui.vm.MemberVm

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import coil.Coil
import coil.request.LoadRequest
import coil.request.RequestDisposable
import coil.target.ImageViewTarget

import kotlinx.android.synthetic.main.activity_integral_goods_detail.*

/**
 * 积分商品详情页面
 *
 */
@Route(path = MemberPath.MEMBER_INTEGRAL_GOODS_DETAIL)
class IntegralGoodsDetailActivity : BaseActivity() {


    private lateinit var memberVm: MemberVm
    private lateinit var topbarWrapper: QMUITopBarWrapper
    // Latest successful detail, null until the first load succeeds; while it is null, sharing and
    // the exchange click do nothing.
    private var mGoodsDetailEntity: IntegralGoodsDetailEntity? = null
    // Falls back to 0 when the intent carries no GOODS_ID extra.
    private var mGoodsId = 0
    // Source tag sent with the exchange event; an extra replaces it only when that extra is
    // non-empty.
    private var mFrom: String? = IntegralGoodsFromEnum.other.name
    // The detailImg string last bound to the image list, compared on each bind so the adapter is
    // rebuilt only when the string changes.
    private var detailImg:String? =null
    override fun setup() {
        setContentView(R.layout.activity_integral_goods_detail)
        memberVm = ViewModelProviders.of(this)[MemberVm::class.java]
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Does nothing when no detail ever arrived.
        mGoodsDetailEntity?.cancelCount()
    }

    fun initViews() {

        topbarWrapper = initTitleBar(
            findViewById(R.id.toolBar),
            R.string.mine_goods_detail,
            leftImageRes = cn.welverex.lzm.common.R.mipmap.navigation_back_black,
            centerTextColor = cn.welverex.lzm.common.R.color.c1,
            bgColorRes = cn.welverex.lzm.common.R.color.c11
        )
        mGoodsId = intent.getIntExtra(GOODS_ID, 0)

        intent.getStringExtra(GOODS_FROM).takeIf { !it.isNullOrEmpty() }?.let {
            mFrom = it
        }
        // The toolbar starts fully transparent and is faded in by the scroll listener below.
        toolBar.alpha = 0f
        // Alpha is scrollY divided by (status bar height + toolbar height): with 24 + 120 = 144
        // px, scrollY 72 gives 0.5 and 144 gives 1.0, and the value keeps growing past 1 beyond
        // that.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            toolBar.alpha =
                scrollY * 1.0f / (QMUIDisplayHelper.getStatusBarHeight(this) + toolBar.height)
            // The floating close and share buttons are visible only while the page sits exactly at
            // the top.
            ivClose.visibility = if (scrollY == 0) View.VISIBLE else View.INVISIBLE
            ivShare.visibility = if (scrollY == 0) View.VISIBLE else View.INVISIBLE

        })
        // The toolbar's right slot gets a share icon wired to the same onShare as the floating
        // button.
        topbarWrapper.replaceRightText2Image(
            this,
            R.mipmap.title_bar_share_black_icon,
            View.OnClickListener { onShare() })
        ivClose.setOnClickListener {
            finish()
        }
        ivShare.setOnClickListener {
            onShare()
        }
    }

    /*
    分享
     */
    private fun onShare() {
        mGoodsDetailEntity?.let {
            // bannerImg is a comma-separated list whose first entry becomes the share image; when
            // bannerImg is null the list is empty and an empty url is passed.
            val imgUrl = it.bannerImg?.split(",") ?: emptyList()
            ShareDialog.Builder(this)
                .setTitle(it.goodsName)
                .setImgUrl(if (imgUrl.isNotEmpty()) imgUrl[0] else "")
                .setId(it.goodsId)
                .setShareType(10)
                .create().show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes points and stock after returning from another
        // screen.
        loadGoodsDetail()
    }

    private fun loadGoodsDetail() {
        memberVm.loadIntegralGoodsDetail(mGoodsId).observe(this, Observer {
            // Only Success is handled; other states leave the previously bound data on screen.
            when (it.state) {
                ResourceState.Success -> {
                    onIntegralGoodsDetail(true, it.data, it.message)
                }
                else -> {
                }
            }
        })
    }

    private fun onBindInfo() {
        topbarWrapper.centerTextView.text = mGoodsDetailEntity!!.goodsName
        val tvGoodsName = findViewById<TextView>(R.id.tvGoodsName)
        tvGoodsName.text = mGoodsDetailEntity!!.goodsName
        //设置积分
        val integral =
            SpannableString("${mGoodsDetailEntity!!.pointsPrice}积分")
        // The span covers the last two characters, the unit suffix, so only the unit is drawn at
        // 10dp; for "500积分" (length 5) it spans 3 to 5.
        integral.setSpan(
            AbsoluteSizeSpan(QMUIDisplayHelper.dpToPx(10)),
            integral.length - 2,
            integral.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvIntegral.text = integral
        tvAvailableIntegral.text = "可用积分 ${mGoodsDetailEntity!!.points}"
        //金额
        tvPrice.setTextPrice(
            mGoodsDetailEntity!!.marketPrice,
            true,
            "市场价 "
        )
        tvGoodsDes.text = mGoodsDetailEntity!!.description
        ivGoodsIvBanner.initData(mGoodsDetailEntity!!.bannerImg?.split(",") ?: emptyList(), true)
        // On the first bind detailImg is null, so the list is built unless the entity's detailImg
        // is also null.
        if(detailImg != mGoodsDetailEntity?.detailImg){
            this.detailImg =mGoodsDetailEntity?.detailImg
            rcv.layoutManager = LinearLayoutManager(this@IntegralGoodsDetailActivity)
            val ivUrls = ImageBrowseActivity.splitImageUrl(mGoodsDetailEntity?.detailImg)
            rcv.adapter = object : CommonAdapter<String>(this, R.layout.item_goods_image, ivUrls) {
                override fun convert(holder: ViewHolder, url: String, position: Int) {
                    val iv = holder.getView<ImageView>(R.id.iv)
                    // A recycled holder's tag may still hold an earlier request; disposing it
                    // keeps a stale image from landing in the reused view.
                    iv.tag.let {
                        if (it is RequestDisposable) {
                            it.dispose()
                        }
                    }
                    // The disposable returned by execute is kept in the tag for the disposal check
                    // above.
                    iv.tag = Coil.imageLoader(iv.context).execute(
                        LoadRequest.Builder(iv.context)
                            .data(url).target(iv)
                            .apply {
                                placeholder(R.mipmap.placeholder_banner)
                                error(R.mipmap.placeholder_banner)
                                target(object : ImageViewTarget(iv) {
                                    override fun onSuccess(result: Drawable) {
                                        super.onSuccess(result)
                                        val viewWidth = rcv.width
                                        val lp = iv.layoutParams
                                        if (viewWidth > 0 && result.intrinsicWidth > 0 && result.intrinsicHeight > 0) {
                                            // Height keeps the image's aspect ratio at the list's
                                            // width: a 750x1500 image in a 1080 px list gets 2160
                                            // px.
                                            val viewHeight =
                                                result.intrinsicHeight * 1.0f / result.intrinsicWidth * viewWidth
                                            lp.width = viewWidth
                                            lp.height = viewHeight.toInt()
                                            iv.layoutParams = lp
                                            iv.setImageDrawable(result)
                                        } else {
                                            // Fallback when the list has no width yet or the
                                            // drawable reports no intrinsic size; it fills the
                                            // width and wraps the height.
                                            val layoutParams = ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            iv.layoutParams = layoutParams
                                            iv.setImageDrawable(result)
                                        }
                                    }
                                })
                            }
                            .build()
                    )
                    // Opens the image browser on the full url list, starting at the tapped
                    // position.
                    iv.setOnClickListener {
                        ImageBrowseActivity.launch(
                            this@IntegralGoodsDetailActivity,
                            iv,
                            ivUrls,
                            position
                        )
                    }
                }
            }
        }

        mGoodsDetailEntity?.let {


            // Limited items (isLimit 1) show the per-person limit instead of the stock count.
            tvStock.text = if (it.isLimit == 1) "每人限购 ${it.limitNum}" else "库存 ${it.stock}"

            // The block passed to isStart sets the state for a started item; when isStart returns
            // false, the lines below run after it and leave the button disabled.
            if (!it.isStart {
                // Enabled only for status 2 with stock left and enough points to cover
                // pointsPrice.
                tvExchange.isEnabled =
                    it.status == 2 && it.stock > 0 && it.points >= it.pointsPrice
                // Label priority is status 3, then empty stock, then missing points; with
                // pointsPrice 800 and points 500 it reads "差 300 积分可兑换".
                tvExchange.text = if (it.status == 3) "商品已下架" else if (it.stock <= 0) "库存不足" else if (it.pointsPrice > it.points) "差 ${it.pointsPrice - it.points} 积分可兑换" else "立即兑换"
            }) {
                tvExchange.isEnabled = false
                tvExchange.text = "即将开始"
            }
        }
        // The listener reads mGoodsDetailEntity at click time, so it uses the latest loaded
        // detail.
        tvExchange.setOnClickListener {
            mGoodsDetailEntity?.let {
                EventCollectUtil.onEventValueFrom(
                    this@IntegralGoodsDetailActivity,
                    "points_goods_exchange",
                    mGoodsId,
                    mFrom
                )
                // Passes the whole entity under the "goods_detail" key, then closes this screen.
                ARouterUtil.navigation(
                    this@IntegralGoodsDetailActivity,
                    "/member/GoodsExchangeActivity",
                    "goods_detail",
                    it
                )
                finish()
            }
        }
    }


    private fun onIntegralGoodsDetail(
        success: Boolean,
        data: IntegralGoodsDetailEntity?,
        msg: String?
    ) {
        // A null payload is ignored and the earlier binding stays.
        if (success && data != null) {
            mGoodsDetailEntity = data
            onBindInfo()
        }
    }

    companion object {
        /**
         * Intent extra keys for the goods id and source tag read in initViews.
         */
        const val GOODS_ID = "goods_Id"
        const val GOODS_FROM = "goods_from"
    }
}
