/*
 * Shows the progress of one refund: setup builds the title bar, obtains EcIndexVm, reads the
 * refund id from the ORDER_REFUND_ID extra and shows the progress bar before calling
 * loadRefundDetail. That method observes what ecIndexVm.loadRefundDetail returns and forwards
 * Success and Failure results to onRefundDetail. onRefundDetail hides the progress bar and, on
 * success, stores the entity in mEntity and calls bindView. bindView fills the screen only from
 * mEntity, mapping the numeric refund status to a title and description through getRefundStatus
 * and getRefundDes. It shows the refuse-reason block only for the refused status. Any other
 * resource state is ignored, so the progress bar stays visible until a Success or Failure arrives.
 */
package cn.welverex.lzm.ec.ui

import android.content.Context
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.OrderGoodsInfoAdapter
import cn.welverex.lzm.ec.data.bean.LineDotEntity
import cn.welverex.lzm.ec.data.bean.RefundDetailEntity
import cn.welverex.lzm.ec.ui.vm.EcIndexVm
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.ec_activity_refund_progress.*
import cn.welverex.lzm.common.R as CommonR
import cn.welverex.lzm.common.route.EcPath
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Description : 退款进度
 */
@Route(path = EcPath.ORDER_REFUND_PROGRESS)
class RefundProgressActivity : BaseActivity() {

    companion object {
        /**
         * 商家退款状态：审核中
         */
        private const val REFUND_STATUS_BUSINESS_CHECKING = 1

        /**
         * 商家退款状态：已退款
         */
        private const val REFUND_STATUS_BUSINESS_REFUNDED = 2

        /**
         * 商家退款状态：拒绝退款
         */
        private const val REFUND_STATUS_BUSINESS_REFUSE_REFUND = 3

        /**
         * Opens this screen through ARouter, passing refundId under ORDER_REFUND_ID, the same key
         * setup reads back with a default of 0.
         */
        fun lunch(context: Context, refundId: Int) {
            ARouterUtil.getARouter()
                    .build("/ec/RefundProgressActivity")
                    .withInt("ORDER_REFUND_ID", refundId)
                    .navigation(context)
        }
    }

    /**
     * Assigned in setup before loadRefundDetail runs; obtained through ViewModelProviders, so it
     * is scoped to this activity.
     */
    private lateinit var ecIndexVm: EcIndexVm

    private var mRefundId: Int = 0
    /**
     * Null until the first successful load; bindView reads all its content from this field.
     */
    private var mEntity: RefundDetailEntity? = null

    override fun setup() {
        setContentView(R.layout.ec_activity_refund_progress)

        //标题栏：居中标题、返回按钮、隐藏的右侧文字
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.refund_progress)
        titleView.visibility = View.VISIBLE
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
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        toolBar.addLeftView(backButton, CommonR.id.left_back_icon)
        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        toolBar.addRightView(rightText, CommonR.id.top_bar_right_text, rightParams)
        // A failed color lookup or translucent call only prints the stack trace; setup continues
        // with the bar's default background.
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c8))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, toolBar)

        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)

        // A null intent or a missing extra yields 0, which is still sent to the view model as the
        // refund id.
        mRefundId = intent?.getIntExtra("ORDER_REFUND_ID", 0) ?: 0

        // Shown here and hidden only in onRefundDetail, so it stays up while the request is
        // pending.
        progressBar.show()
        loadRefundDetail(mRefundId)
    }

    private fun bindView() {
        // Does nothing when mEntity is null, which happens if a Success result carried no data.
        mEntity?.run {
            tvStatus.text = getRefundStatus(refundStatus)
            tvStatusDes.text = getRefundDes(refundStatus)
            nodes?.apply {
                val list = mutableListOf<LineDotEntity>()
                // Each node becomes one dot, marked current when isCurrentNode equals 1; for
                // example nodes flagged 0, 1, 0 give a line whose second dot is current.
                forEach {
                    list.add(LineDotEntity(it.nodeName, it.isCurrentNode == 1))
                }
                lineDotView.setList(list)
            }
            // A fresh adapter and layout manager are attached on every bind; the goods list is
            // left untouched when orderDetails is null.
            orderDetails?.apply {
                val adapter = OrderGoodsInfoAdapter(this@RefundProgressActivity, this)
                rcvGoods.adapter = adapter
                rcvGoods.layoutManager = LinearLayoutManager(this@RefundProgressActivity)
                adapter.notifyDataSetChanged()
            }
            tvRefundCauseValue.text = customerReason
            setTextPrice(tvRefundMoneyValue, refundAmount.toFloat(), true)

            // A delivery fee of 0 hides the note, though its text is still set from toYuan either
            // way.
            tvDeliverMoney.visibility = if (deliveryFee == 0) View.GONE else View.VISIBLE
            tvDeliverMoney.text = "含 ${deliveryFee.toYuan()} 配送费"

            // The refuse-reason block appears only for REFUND_STATUS_BUSINESS_REFUSE_REFUND, and
            // an empty merchantReason leaves the reason text as it was.
            containerRefuseReason.visibility = if (refundStatus == REFUND_STATUS_BUSINESS_REFUSE_REFUND) View.VISIBLE else View.GONE
            if (!TextUtils.isEmpty(merchantReason)) {
                tvRefuseReasonValue.text = merchantReason
            }
        }
    }

    private fun loadRefundDetail(refundId: Int) {
        // Each call registers a new observer tied to this activity's lifecycle, and setup calls it
        // once. A Success passes resource.data, which may be null, and a Failure passes
        // resource.message.
        ecIndexVm.loadRefundDetail(refundId)
                .observe(this, Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onRefundDetail(true, resource.data, "")
                        }
                        ResourceState.Failure -> {
                            onRefundDetail(false, null, resource.message)

                        }
                        else -> {
                        }
                    }
                })
    }

    /**
     * On failure the progress bar is hidden and the message, if any, is shown. mEntity and the views keep whatever they last
     * held.
     */
    private fun onRefundDetail(isSuccess: Boolean, entity: RefundDetailEntity?, msg: String?) {
        progressBar.hide()
        if (isSuccess) {
            mEntity = entity
            bindView()
        } else if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Maps a refund status to its description line; any value other than the three constants gives
     * an empty string, leaving tvStatusDes blank.
     */
    private fun getRefundDes(refundStatus: Int) =
            when (refundStatus) {
                REFUND_STATUS_BUSINESS_CHECKING -> "商家收到退款订单，处理中"
                REFUND_STATUS_BUSINESS_REFUNDED -> "退款2个工作日内原来返回"
                REFUND_STATUS_BUSINESS_REFUSE_REFUND -> "可联系客服介入协商处理"
                else -> ""
            }

    /**
     * Same mapping for the status title shown in tvStatus, also empty for unknown values.
     */
    private fun getRefundStatus(refundStatus: Int) =
            when (refundStatus) {
                REFUND_STATUS_BUSINESS_CHECKING -> "商家审核中"
                REFUND_STATUS_BUSINESS_REFUNDED -> "商家已退款"
                REFUND_STATUS_BUSINESS_REFUSE_REFUND -> "商家拒绝退款"
                else -> ""
            }

}
