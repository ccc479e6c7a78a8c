/*
 * Shows a list of coupons the user can claim, and lets the user claim one or go to a shop to use
 * it. The base list activity loads data from url, dataType and extraParams, fills dataList, and
 * then calls loadSuccess or loadFailed. Those two switch the StatusLayout between its content,
 * empty and error views. initLayout creates both view models and the adapter before it calls
 * loadData. Claiming goes through EcIndexVm; on success the coupon is marked as taken in place and
 * the whole list is rebound.
 */
package cn.welverex.lzm.ec.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseListActivity
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.StringUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.common.util.subZeroAndDot
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.Coupon
import cn.welverex.lzm.ec.ui.vm.EcIndexVm
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.lang.reflect.Type
import cn.welverex.lzm.common.route.EcPath
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = EcPath.GET_COUPON)
class GetCouponActivity : BaseListActivity<Coupon>() {

    companion object {

        /**
         * Navigates by a route string through ARouterUtil instead of starting the activity with an
         * explicit intent.
         */
        fun lunch(context: Context) {
            ARouterUtil.navigation(context, "/ec/GetCouponActivity")
        }
    }

    override lateinit var dataList: ArrayList<Coupon>

    private lateinit var ecIndexVm: EcIndexVm

    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>

    override lateinit var listVm: ListVm

    override fun loading() {

    }

    override fun initLayout() {
        setContentView(R.layout.ec_activity_get_coupon)
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        initTitleBar(topBar, R.string.coupon_center)

        // ViewModelProviders scopes both models to this activity, so they survive configuration
        // changes and later calls to getCoupon reuse the same EcIndexVm.
        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)

        val statusLayout = findViewById<StatusLayout>(R.id.statusLayout)
        // Starts in state 2, the same state loadSuccess sets for an empty list, until the first
        // load answers.
        statusLayout
            .setContentViewResId(R.id.recyclerView)
            .setEmptyViewResId(R.id.rlNoData)
            .setErrorViewResId(R.id.rlLoadFailure)
            .initWithState(2)

        listAdapter = object : CommonAdapter<Coupon>(this, R.layout.ec_item_get_coupon, dataList) {
            override fun convert(holder: ViewHolder, coupon: Coupon, position: Int) {
                // Type 11 shows an amount with the currency mark, with discountAmount divided by
                // 100: 1250 becomes 12.5f before subZeroAndDot formats it.
                if (coupon.type == 11) {
                    ViewUtil.showView(holder.getView(R.id.tv_mark_discount), false)
                    ViewUtil.showView(holder.getView(R.id.tv_rmb_mark), true)
                    holder.setText(
                        R.id.tvCouponValue, (coupon.discountAmount / 100f).subZeroAndDot()
                    )
                } else if (coupon.type == 21) {
                    ViewUtil.showView(holder.getView(R.id.tv_mark_discount), true)
                    ViewUtil.showView(holder.getView(R.id.tv_rmb_mark), false)
                    holder.setText(
                        R.id.tvCouponValue, (coupon.discountPercent / 10f).subZeroAndDot()
                    )
                }
                holder.setText(
                    R.id.tv_coupon_validity, String.format(
                        "有效期：%s 至 %s", StringUtil.couponDate(coupon.startTime), StringUtil.couponDate(coupon.endTime)
                    )
                )
                holder.setText(R.id.tv_coupon_type, coupon.couponNameDesc)
                holder.setText(R.id.tv_coupon_range, coupon.useRangeDesc)

                // The shop name row is hidden when couponDesc is null or empty, because
                // TextUtils.isEmpty treats both cases the same way.
                ViewUtil.showView(
                    holder.getView(R.id.tv_coupon_shop_name),
                    !TextUtils.isEmpty(
                        coupon.couponDesc
                    )
                )
                holder.setText(R.id.tv_coupon_shop_name, coupon.couponDesc)

                holder.setText(R.id.tv_coupon_condition, coupon.thresholdDesc)
                val btnGet = holder.getView<Button>(R.id.btn_get_coupon)
                val ivAlreadyGet = holder.getView<ImageView>(R.id.iv_already_get_coupon)
                // The button follows isGet first and then isEmpty. An unclaimed coupon with stock
                // gets an enabled claim button, and an unclaimed empty one gets a disabled button.
                // A claimed coupon gets an enabled go-to-use button and the taken stamp.
                if (coupon.isGet == 0) {
                    ivAlreadyGet.visibility = View.GONE
                    when (coupon.isEmpty) {
                        0 -> {
                            btnGet.text = getString(R.string.get_coupon)
                            btnGet.isEnabled = true
                        }
                        1 -> {
                            btnGet.text = getString(R.string.coupon_empty)
                            btnGet.isEnabled = false
                        }
                    }
                } else if (coupon.isGet == 1) {
                    btnGet.text = getString(R.string.go_to_use)
                    btnGet.isEnabled = true
                    ivAlreadyGet.visibility = View.VISIBLE
                }

                // The listener reads coupon.isGet at click time, so once getCoupon sets it to 1
                // the same button moves from claiming to navigating.
                holder.setOnClickListener(R.id.btn_get_coupon, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (coupon.isGet == 0) {
                            getCoupon(coupon)
                        } else {
                            if (coupon.isGet == 1) {
                                if (coupon.applyRange == 1) {

                                } else {
                                    // Jump type 2 opens the food shop page and type 4 the mall
                                    // shop page for coupon.shopId; any other value does nothing.
                                    when (coupon.jumpType) {
                                        2 -> ShopIndexActivity.lunchFood(
                                            this@GetCouponActivity, 0, coupon.shopId
                                        )

                                        4 -> ShopIndexActivity.lunchMall(
                                            this@GetCouponActivity, 0, coupon.shopId
                                        )
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
        // loadData(true) is called last, once the adapter and both view models are assigned.
        loadData(true)
    }

    /**
     * This is a getter, so each read builds a new LinearLayoutManager.
     */
    override val layoutManager: RecyclerView.LayoutManager get() = LinearLayoutManager(this)

    override val owner: LifecycleOwner get() = this

    override val url: String get() = "ec/v1/promotion/coupons"

    override val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)

    override val refreshLayout: SmartRefreshLayout get() = findViewById(R.id.smartRefreshLayout)

    /**
     * The anonymous TypeToken subclass keeps the generic argument, which lets Gson parse the body
     * as ListResponse<Coupon> despite type erasure.
     */
    override val dataType: Type get() = object : TypeToken<ListResponse<Coupon>>() {}.type

    override val extraParams: Map<String, String> get() = mapOf()

    /**
     * Picks the view after each successful load: state 2 when dataList holds no coupons, otherwise
     * state 1.
     */
    override fun loadSuccess() {
        val statusLayout = findViewById<StatusLayout>(R.id.statusLayout)
        if (dataList.isEmpty()) {
            statusLayout.setState(2)
        } else {
            statusLayout.setState(1)
        }
    }

    /**
     * Only a failure with nothing loaded switches to state 3, so coupons already on screen stay
     * visible when a later load fails.
     */
    override fun loadFailed(msg: String?) {
        if (dataList.isEmpty()) {
            val statusLayout = findViewById<StatusLayout>(R.id.statusLayout)
            statusLayout.setState(3)
        }
    }


    /**
     * Each call observes a fresh result from EcIndexVm. Only Success is handled; any other state
     * leaves the coupon unchanged.
     */
    internal fun getCoupon(coupon: Coupon) {
        ecIndexVm.getCoupon(coupon.couponId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    // Updating the bean in place and calling notifyDataSetChanged rebinds every
                    // row, which moves this one to the go-to-use state.
                    coupon.isGet = 1
                    listAdapter.notifyDataSetChanged()
                    val tipDialog = QMUITipDialog.Builder(this)
                        .setTipWord(getString(R.string.get_success))
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING).create()
                    tipDialog.show()
                    // The tip closes 1500 ms later through a delayed post on the top bar rather
                    // than through a timer.
                    findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed({ tipDialog.dismiss() }, 1500)
                }

                else -> {
                }
            }
        })
    }
}
