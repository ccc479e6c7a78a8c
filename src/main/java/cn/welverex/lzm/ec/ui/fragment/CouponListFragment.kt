/*
 * Shows one page-by-page list of the user's coupons, filtered by a status code passed in when the
 * fragment is created. BaseListFragment drives loading: it reads url, extraParams and dataType to
 * fetch and parse ListResponse<Coupon>, fills dataList, and calls loading, loadSuccess or
 * loadFailed. initLayout must run first: it reads the status, creates listVm, sets up the
 * StatusLayout and adapter, and only then calls loadData(true). The adapter's convert fills each
 * row from a Coupon. It picks the value format from the coupon type, and the button, greyed text
 * and click target from the fragment's status.
 */
package cn.welverex.lzm.ec.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.ui.fragment.BaseListFragment
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.StringUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.subZeroAndDot
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.Coupon
import cn.welverex.lzm.ec.ui.GetCouponActivity
import cn.welverex.lzm.ec.ui.ShopIndexActivity

import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.lang.reflect.Type

/**
 * <p>
 * 优惠券：根据不同状态显示不同列表
 * <p>
 */

class CouponListFragment : BaseListFragment<Coupon>() {
    /**
     * Read only from the arguments in initLayout, so every row of one fragment takes the same
     * branch in convert; 0 means no status was given.
     */
    private var status: Int = 0 // 1-未使用;2-已使用;3-已过期
    override lateinit var listVm: ListVm
    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson can parse the response
     * as ListResponse<Coupon> and not a raw list.
     */
    override val dataType: Type
            get() = object : TypeToken<ListResponse<Coupon>>() {}.type
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    override lateinit var dataList: ArrayList<Coupon>

    companion object {
        private const val STATUS_KEY = "status"
        // Status goes into the arguments Bundle rather than a constructor, because Android
        // restores arguments when it recreates the fragment.
        fun newInstance(status: Int): CouponListFragment {
            val args = Bundle()
            args.putInt(STATUS_KEY, status)
            val fragment = CouponListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ec_fragment_my_coupon, container, false)
    }

    /**
     * Each read builds a new LinearLayoutManager, so the base class should read it once per
     * RecyclerView.
     */
    override val layoutManager: RecyclerView.LayoutManager
        get() = LinearLayoutManager(requireContext())

    /**
     * Looked up from the inflated view on every access, so this and refreshLayout are valid only
     * after onCreateView has returned.
     */
    override val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    override val refreshLayout: SmartRefreshLayout
        get() = requireView().findViewById(R.id.smartRefreshLayout)

    override val owner: LifecycleOwner
        get() = this

    /**
     * Sends the status to the server under the key "state"; with no arguments it sends "0".
     */
    override val extraParams: Map<String, String>
        get() = mapOf("state" to status.toString())

    override fun initLayout() {
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)
        // Must be set before the adapter below is built, because convert reads status to pick each
        // row's button and colours.
        status = arguments?.getInt(STATUS_KEY) ?: 0

        val statusLayout: StatusLayout = requireView().findViewById(R.id.statusLayout)
        // Maps the four StatusLayout states to views and starts in state 4, the same state
        // loading() sets.
        statusLayout.setEmptyViewResId(R.id.rlNoData)
                .setErrorViewResId(R.id.rlLoadFailure)
                .setContentViewResId(R.id.recyclerView)
                .setLoadingViewResId(R.id.rlLoading)
                .initWithState(4)

        val btnGoGetCoupon: Button = requireView().findViewById(R.id.btnGoGetCoupon)
        btnGoGetCoupon.setOnClickListener {
            GetCouponActivity.lunch(requireContext())
        }

        // The adapter wraps dataList itself, so rows added to that list by the base class show up
        // once the adapter is notified.
        listAdapter = object : CommonAdapter<Coupon>(context, R.layout.ec_item_get_coupon, dataList) {
            override fun convert(holder: ViewHolder, coupon: Coupon, position: Int) {
                // Runs for every bind of a recycled holder, so each view it may hide or show is
                // set explicitly here.
                coupon.run {
                    // 设置券面值
                    when (type) {
                        // Type 11 is an amount off in cents, shown with the currency mark: a
                        // discountAmount of 1500 becomes 15.0 before subZeroAndDot.
                        11 -> {
                            ViewUtil.showView(holder.getView(R.id.tv_mark_discount), false)
                            ViewUtil.showView(holder.getView(R.id.tv_rmb_mark), true)
                            holder.setText(R.id.tvCouponValue, subZeroAndDot(discountAmount / 100f))
                        }
                        // Type 21 is a percentage shown with the discount mark instead: a
                        // discountPercent of 85 becomes 8.5. Other types leave the value and both
                        // marks as the recycled holder had them.
                        21 -> {
                            ViewUtil.showView(holder.getView(R.id.tv_mark_discount), true)
                            ViewUtil.showView(holder.getView(R.id.tv_rmb_mark), false)
                            holder.setText(R.id.tvCouponValue, subZeroAndDot(discountPercent / 10f))
                        }
                    }
                    // 券类型、使用范围、可用门店或商圈
                    holder.setText(R.id.tv_coupon_type, couponNameDesc)
                    holder.setText(R.id.tv_coupon_range, useRangeDesc)
                    holder.setText(R.id.tv_coupon_shop_name, couponDesc)
                    // Hides the shop line when couponDesc is null or empty, so no blank line takes
                    // up space.
                    ViewUtil.showView(holder.getView(R.id.tv_coupon_shop_name), !TextUtils.isEmpty(couponDesc))
                    // 设置券有效期
                    holder.setText(R.id.tv_coupon_validity, String.format("有效期：%s 至 %s", StringUtil.couponDate(startTime), StringUtil.couponDate(endTime)))
                    // 设置券使用条件
                    holder.setText(R.id.tv_coupon_condition, thresholdDesc)

                    val btnGetCoupon: Button = holder.getView(R.id.btn_get_coupon)
                    val ivAlreadyGetCoupon: ImageView = holder.getView(R.id.iv_already_get_coupon)
                    // The claimed-coupon badge from the shared item layout never shows in this
                    // list, so it is reset to GONE on every bind.
                    ivAlreadyGetCoupon.visibility = View.GONE
                    when (status) {
                        1 -> { // 未使用
                            btnGetCoupon.text = getString(R.string.go_to_use)
                            btnGetCoupon.isEnabled = true
                            // Only unused coupons get a click handler; the used and expired
                            // branches disable the button instead.
                            holder.setOnClickListener(R.id.btn_get_coupon) { _ ->
                                when (coupon.applyRange) {
                                    // applyRange 1 goes to the app's home route with goHome set;
                                    // any other range opens the shop given by shopId.
                                    1 -> ARouterUtil.getARouter().build("/scaffold/index")
                                            .withBoolean("goHome", true)
                                            .navigation(requireActivity())
                                    else -> {
                                        // jumpType 2 opens the food shop page and 4 the mall shop
                                        // page; any other jumpType makes the click do nothing.
                                        when (jumpType) {
                                            2 -> ShopIndexActivity.lunchFood(requireActivity(), 0, shopId)
                                            4 -> ShopIndexActivity.lunchMall(requireActivity(), 0, shopId)
                                        }

                                    }
                                }

                            }
                        }
                        2 -> { // 已使用
                            btnGetCoupon.text = getString(R.string.already_used)
                            btnGetCoupon.isEnabled = false
                            // Used coupons grey out every text field with colour c7 and show a
                            // disabled already-used label.
                            val color = ContextCompat.getColor(requireContext(), R.color.c7)
                            holder.getView<TextView>(R.id.tv_rmb_mark).setTextColor(color)
                            holder.getView<TextView>(R.id.tvCouponValue).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_mark_discount).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_type).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_condition).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_shop_name).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_range).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_validity).setTextColor(color)
                        }
                        // Expired coupons get the same grey styling as used ones; only the button
                        // label differs.
                        3 -> { // 已过期
                            btnGetCoupon.text = getString(R.string.already_expired)
                            btnGetCoupon.isEnabled = false
                            val color = ContextCompat.getColor(requireContext(), R.color.c7)
                            holder.getView<TextView>(R.id.tv_rmb_mark).setTextColor(color)
                            holder.getView<TextView>(R.id.tvCouponValue).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_mark_discount).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_type).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_condition).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_shop_name).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_range).setTextColor(color)
                            holder.getView<TextView>(R.id.tv_coupon_validity).setTextColor(color)
                        }
                        else -> {
                        }
                    }
                }

            }
        }

        // Starts the first load only after listVm, status and listAdapter are all set.
        loadData(true)
    }

    /**
     * An empty result switches to state 2, the empty view with its button to get coupons;
     * otherwise state 1 shows the list.
     */
    override fun loadSuccess() {
        if (dataList == null || dataList.isEmpty()) {
            val statusLayout: StatusLayout = requireView().findViewById(R.id.statusLayout)
            statusLayout.setState(2)
        } else {
            val statusLayout: StatusLayout = requireView().findViewById(R.id.statusLayout)
            statusLayout.setState(1)
        }
    }

    /**
     * A failure shows the error view only when nothing is listed yet, so rows already loaded stay
     * visible after a later page fails.
     */
    override fun loadFailed(msg: String?) {
        if (dataList == null || dataList.isEmpty()) {
            val statusLayout: StatusLayout = requireView().findViewById(R.id.statusLayout)
            statusLayout.setState(3)
        }
    }

    /**
     * The full-screen loading state is likewise shown only for an empty list, not while refreshing
     * or loading more.
     */
    override fun loading() {
        if (dataList == null || dataList.isEmpty()) {
            val statusLayout: StatusLayout = requireView().findViewById(R.id.statusLayout)
            statusLayout.setState(4)
        }
    }

    /**
     * Relative path of the coupon list request; the base class adds extraParams and paging to it.
     */
    override val url: String
        get() = "ec/v1/promotion/myCoupons"


}
