/*
 * Shows an order's progress as a vertical list of status rows in a dialog sized to 80% of the
 * screen width and 70% of its height. When onCreate runs, init builds the view and wires a
 * StatusLayout to its content, empty, loading and error views. It then asks the OrderActions
 * callback to fetch the actions for orderId. The caller hands the outcome back through onResult,
 * which picks the StatusLayout state and adds one row per action, with a thin divider line between
 * rows. The close icon dismisses the dialog and then notifies the optional cancel listener.
 */
package cn.welverex.lzm.ec.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.util.DisplayUtil
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.getScreenHeight
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.OrderAction

/**
 *  订单进度
 */
class OrderProgressDialog(context: Context, private val orderId: Int, private val orderActions: OrderActions) : Dialog(context, R.style.PublicCommonDialogStyle) {

    /**
     * Optional; when null, the close icon only dismisses the dialog.
     */
    private var clickCancelListener: OnClickCancelListener? = null
    private var inflater: LayoutInflater? = null
    private var llActions: LinearLayout? = null
    private var slOrderAction: StatusLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * 订单状态回调
     */
    interface OrderActions {
        /**
         * Called once from init with the dialog's orderId; the results come back through onResult.
         */
        fun getActions(orderId: Int)
    }

    /**
     * 订单状态回调
     */
    fun onResult(isSuccess: Boolean, actions: List<OrderAction>?, msg: String?) {
        // Must run after onCreate, since inflater, llActions and slOrderAction are only set in
        // init and an earlier call throws on !!. A failure shows the error view and an empty list
        // the empty view, and no rows are added.
        slOrderAction!!.state = if (!isSuccess) 3 else if (actions.isNullOrEmpty()) 2 else 1
        if (isSuccess && actions != null && actions.isNotEmpty()) {
            for (action in actions) {
                // Inflated with no parent, so the root layout params from the row's XML are not
                // applied when the row is added to llActions.
                val module = inflater!!.inflate(R.layout.ec_item_order_action, null)
                val tvActions = module.findViewById<TextView>(R.id.tv_actions)
                val tvTimeOccur = module.findViewById<TextView>(R.id.tv_time_occur)
                tvActions.text = action.orderStatusDesc
                tvTimeOccur.text = TimeUtil.formatDate(action.occurTime)
                llActions!!.addView(module)

                // 排除最后一个
                if (actions.indexOf(action) != actions.size - 1) {
                    val line = inflater!!.inflate(R.layout.ec_item_order_action_line, null)
                    val params = LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 1),
                            DisplayUtil.dip2px(context, 37f))
                    params.setMargins(DisplayUtil.dip2px(context, 37f),
                            DisplayUtil.dip2px(context, 5f),
                            DisplayUtil.dip2px(context, 0),
                            DisplayUtil.dip2px(context, 5f))
                    line.layoutParams = params
                    llActions!!.addView(line)
                }
            }
        }
    }

    /**
     * 初始化
     */
    private fun init() {
        inflater = LayoutInflater.from(context)
        val view = inflater!!.inflate(R.layout.ec_popwindow_order_progress, null)
        setContentView(view)

        val btnCancel = view.findViewById<ImageView>(R.id.img_back)
        btnCancel.setOnClickListener {
            dismiss()
            // Runs after dismissal; a touch outside also closes the dialog but never reaches this
            // listener.
            clickCancelListener?.let { it.clickCancel() }
        }

        llActions = view.findViewById(R.id.al_order_actions)
        slOrderAction = view.findViewById(R.id.sl_order_actions)
        slOrderAction!!.setContentViewResId(R.id.al_order_actions)
                .setEmptyViewResId(R.id.rlNoData)
                .setLoadingViewResId(R.id.rlLoading)
                .setErrorViewResId(R.id.rlLoadFailure)
                .initWithState(4)
        val window = window
        val lp = window!!.attributes
        // On a screen 1080 px wide this gives 864 px.
        lp.width = (context.getScreenWidth() * 0.8).toInt() //设置宽度
        lp.height = (context.getScreenHeight() * 0.7).toInt() //设置高度
        window.attributes = lp

        // State 4 is set after the request is made, so onResult must arrive after init returns for
        // the state it sets to stand.
        orderActions.getActions(orderId)
        slOrderAction!!.state = 4

        setCanceledOnTouchOutside(true)
    }

    fun setClickCancelListener(clickCancelListener: OnClickCancelListener?) {
        this.clickCancelListener = clickCancelListener
    }

    // 取消回调接口
    interface OnClickCancelListener {
        fun clickCancel()
    }

}
