/*
 * Runs a refund request for one order. The order id comes from the launch intent, the order is
 * loaded through the view model, and its goods, paid amount and delivery fee are shown. The user
 * picks a reason in a dialog and may add images and a remark before submitting. Submitting first
 * uploads any added images and joins their returned URLs with commas. Only then is the refund
 * request posted, and a refundId in the response swaps the form for the success group. mPosition
 * keeps the chosen reason index between dialog openings.
 */
package cn.welverex.lzm.ec.ui

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.FileInfo
import cn.welverex.lzm.common.util.OssUploader
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.connector.photo.FeedBackUploadBitmapActivity
import cn.welverex.lzm.connector.reason.CommonReasonDialog
import cn.welverex.lzm.connector.reason.CommonReasonEntity
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.OrderGoodsInfoAdapter
import cn.welverex.lzm.ec.data.bean.FullOrderDetail
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.bean.OrderRefundSubmitEntity
import cn.welverex.lzm.ec.ui.vm.EcIndexVm

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.ec_activity_refund_apply.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * 申请订单退款
 */
@Route(path = "/ec/RefundApplyActivity")
class RefundApplyActivity : FeedBackUploadBitmapActivity(), View.OnClickListener {
    private var mAdapter: OrderGoodsInfoAdapter? = null
    /**
     * Backing list shared with the adapter; onOrderDetail replaces its contents in place, so the
     * adapter shows the new items after notifyDataSetChanged.
     */
    private val mList = mutableListOf<OrderDetail>()
    /**
     * Order id from the intent, or 0 when absent; it is used both to load the order and in the
     * refund request.
     */
    private var mOrderId = 0
    var mLoadingDialog: LoadingDialog? = null
    /**
     * Index of the reason picked in the dialog; -1 until a pick, so no entry starts out marked.
     */
    private var mPosition = -1
    private lateinit var ecIndexVm: EcIndexVm

    override fun setup() {
        setContentView(R.layout.ec_activity_refund_apply)
        initTitleBar(toolBar, R.string.apply_refund, R.color.c8)
        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)

        // getIntExtra already falls back to 0 for a missing extra; the elvis covers a null intent.
        mOrderId = intent?.getIntExtra("orderId", 0) ?: 0

        initListener()

        // Created before any click can happen, so onClick and onRefundSubmit can show and close
        // it.
        mLoadingDialog = LoadingDialog(this, getString(R.string.uploading))
        progressBar.show()
        mAdapter = OrderGoodsInfoAdapter(this, mList)
        rcvGoods.adapter = mAdapter
        rcvGoods.layoutManager = LinearLayoutManager(this)
        setFeedbackAddAdapter(gvImages, 6)

        // Called last, once the adapter and progress bar exist, because the result callback writes
        // into both.
        getOrder(mOrderId)
    }

    private fun initListener() {
        tvRefundCauseValue.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        tvReturn.setOnClickListener(this)
    }

    private fun getOrder(orderId: Int) {
        // States other than Success and Failure fall into the empty branch, so the progress bar
        // keeps showing until a final result arrives.
        ecIndexVm.getDetail(orderId).observe(this, Observer { it ->
            when (it.state) {
                ResourceState.Success -> onOrderDetail(true, it.data, "")
                ResourceState.Failure -> onOrderDetail(false, null, it.message)
                else -> {
                }
            }
        })
    }

    private fun onOrderDetail(isSuccess: Boolean, orderDetail: FullOrderDetail?, msg: String?) {
        progressBar.hide()

        if (isSuccess) {
            // A successful result with a null detail only hides the progress bar and changes
            // nothing else.
            orderDetail?.run {
                mList.run {
                    clear()
                    addAll(orderDetails)
                }
                mAdapter?.notifyDataSetChanged()

                tvRefundMoneyValue.setTextPrice(payAmount.toFloat(), true)
                // A zero fee leaves the line empty instead of showing a zero delivery charge.
                tvDeliverMoney.text = if (deliveryFee == 0) "" else "含 ${this.deliveryFee.toYuan()} 配送费"
                tvMoneyDes.text = "退款后资金将原路返回"

            }
        } else {
            TipManager.showToast(this, msg)
        }
    }

    /**
     * Reached only after the image step, with the comma-joined URLs or an empty string when no
     * images were added.
     */
    private fun commitReason(uploadedImg: String) {
        val params = OrderRefundSubmitEntity()
        params.orderId = mOrderId // 订单号
        params.customerReason = tvRefundCauseValue.text.toString() // 退款原因
        params.customerRemark = etRefundDes.text.toString() // 退款说明
        params.imageUrl = uploadedImg // 图片
        ecIndexVm.loadRefundSubmit(params).observe(this, Observer {
            when(it.state){
                ResourceState.Success -> {
                    // A successful call with no body counts as a failed submit with an empty
                    // message.
                    if(it.data == null){
                        onRefundSubmit(false,0, "")
                        return@Observer
                    }
                    try {
                        // The body must be a JSON object with an integer refundId; malformed text
                        // or a missing key throws JSONException and is reported as a failed
                        // submit.
                        val jsonObject = JSONObject(it.data!!)
                        val refundId = jsonObject.getInt("refundId")
                        onRefundSubmit(true,refundId, "")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        onRefundSubmit(false, 0, "")
                    }
                }
                ResourceState.Failure -> {
                    onRefundSubmit(false, 0,it.message)
                }
            }
        })
    }

    private fun onRefundSubmit(isSuccess: Boolean, refundId: Int, msg: String?) {
        mLoadingDialog?.close()
        // Success swaps the form and submit button for the success group. Failure closes the
        // loading dialog and shows the message.
        if (isSuccess) {
            scrollView.visibility = View.GONE
            tvSubmit.visibility = View.GONE
            groupSuccess.visibility = View.VISIBLE
        } else {
            TipManager.showToast(this, msg)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvRefundCauseValue -> {
                val reasons = mutableListOf<CommonReasonEntity>()
                // The entries are rebuilt on each open, marking the one at mPosition so the dialog
                // shows the previous choice; with -1 none is marked.
                resources.getStringArray(R.array.refund_reason_array).forEachIndexed { index, s ->
                    reasons.add(CommonReasonEntity(s, index == mPosition))
                }
                val dialog = CommonReasonDialog(this, getString(R.string.refund_reason), reasons)
                dialog.setSelectListener(object : CommonReasonDialog.SelectListener {
                    override fun onSelectListener(position: Int, text: String) {
                        mPosition = position
                        tvRefundCauseValue.text = text
                    }
                })
                dialog.show()
            }
            R.id.tvSubmit -> {
                // The reason is the only required field; the remark and images may be empty.
                if (TextUtils.isEmpty(tvRefundCauseValue.text.toString())) {
                    TipManager.showToast(this, "请选择退款原因")
                    return
                }
                // 提交
                mLoadingDialog?.show()
                submitImage()
            }
            R.id.tvReturn -> {
                finish()
            }
        }
    }

    private fun submitImage() {
        // Uses the compressed path of each added image. A missing adapter or an empty list skips
        // the upload and submits with an empty image string.
        val paths = mAddAdapter?.items?.map { it.compressPath }
        if (paths == null || paths.isEmpty()) {
            // Both branches reach commitReason through a Dispatchers.Main coroutine, so the
            // request and its observer are always set up on the main thread.
            GlobalScope.launch(Dispatchers.Main){
                uploadImgLaunch1("")
            }
            return
        }
        val fileInfos = paths.map { FileInfo(it, "ec/transaction/orders/refund", true) }
        OssUploader.upload(this, fileInfos)
        { compressFailed, uploadSucceeded, _, _, total, sent, _, _, resUrls ->
            run {
                // Compression failure closes the loading dialog, shows a tip dialog and sends no
                // request.
                if (compressFailed) {
                    // 关闭加载框
                    GlobalScope.launch(Dispatchers.Main) {
                        mLoadingDialog?.close()
                    }
                    TipManager.showDialog(
                            this@RefundApplyActivity,
                            getString(cn.welverex.lzm.connector.R.string.dialog_tip_title),
                            getString(cn.welverex.lzm.connector.R.string.compress_failed)
                    )
                    return@upload
                }
                if (uploadSucceeded) {
                    // Two uploaded images give "url1,url2", which becomes imageUrl in the request.
                    val uploadedImgs = resUrls.joinToString(",")
                    GlobalScope.launch(Dispatchers.Main) {
                        uploadImgLaunch1(uploadedImgs)
                    }
                }
            }
        }
    }

    private fun uploadImgLaunch1(uploadedImgs:String) {
        commitReason(uploadedImgs)
    }

    companion object {
        fun lunch(context: Context, orderId: Int) {
            ARouterUtil.getARouter().build("/ec/RefundApplyActivity").run {
                withInt("orderId", orderId)
                navigation(context)
            }
        }
    }

}
