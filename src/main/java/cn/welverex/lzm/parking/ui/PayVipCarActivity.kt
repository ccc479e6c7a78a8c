/*
 * Lets the user pay to extend a monthly parking card for one plate. setup reads the card info and
 * plate from the intent, fills the header and asks ParkingVm for the rule list behind a loading
 * dialog; tapping a grid item stores the chosen rule. The pay button opens PayDialog, and picking
 * a method calls ParkingVm.charge, converts the reply into PayParameters and passes them to
 * payOnline. The shared PayResult callback then either re-enables the button or calls
 * onPaySuccess, which records the new period and opens the payment detail screen. plate, cardInfo,
 * parkingCardRule and orderSn carry state between these steps.
 */
package cn.welverex.lzm.parking.ui

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.R as CM
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.pay.PayDialog
import cn.welverex.lzm.common.pay.PayResult
import cn.welverex.lzm.common.pay.PayType
import cn.welverex.lzm.common.pay.payOnline
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.connector.util.EventPointModelUtil
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.adapter.PayRuleAdapter
import cn.welverex.lzm.parking.bean.ParkingCardInfo
import cn.welverex.lzm.parking.bean.ParkingCardRule
import cn.welverex.lzm.parking.bean.ParkingPayHistory
import cn.welverex.lzm.parking.ui.vm.ParkingVm
import cn.welverex.lzm.parking.util.TimeUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_vip_car.*

import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Route(path = ParkingPath.PAY_CAR_VIP)
class PayVipCarActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private lateinit var parkingVm: ParkingVm

    /**
     * Read from the intent; initView and the charge call dereference it with !!, so callers must
     * pass a ParkingCardInfo under CARD_INFO_KEY.
     */
    private var cardInfo: ParkingCardInfo? = null

    /**
     * Filled by initRules; onItemClick indexes it by grid position, so grid and list share one
     * order.
     */
    private var cardRules: List<ParkingCardRule>? = null

    /**
     * Null until the first grid tap; the pay button refuses to start payment while it is null.
     */
    private var parkingCardRule: ParkingCardRule? = null

    private var plate: String? = null

    private var adapter: PayRuleAdapter? = null

    private var loadingDialog: LoadingDialog? = null

    /**
     * Set from any PayParameters the callback receives, on success or failure, so onPaySuccess can
     * copy it into the history record.
     */
    private var orderSn: String? = null

    companion object {
        /**
         * Extra keys that the launching screen must use.
         */
        const val CARD_INFO_KEY = "cardInfo"
        const val PLATE_KEY = "plate"
    }

    override fun setup() {
        setContentView(R.layout.activity_vip_car)
        parkingVm = ViewModelProviders.of(this).get(ParkingVm::class.java)

        if (intent != null) {
            // The safe cast yields null for a missing or wrongly typed extra, and initView's !!
            // then throws.
            cardInfo = intent!!.getSerializableExtra(CARD_INFO_KEY) as? ParkingCardInfo
            plate = intent!!.getStringExtra(PLATE_KEY)
        }

        initTitleBar(
            topBar, R.string.title_activity_month_card, centerTextColor = CM.color.c1,
            leftImageRes = CM.mipmap.navigation_back_black, bgColorRes = CM.color.c11
        )

        // initView must run first: it creates the loading dialog that the initRules observer
        // closes when the rules arrive or fail.
        initView()
        initRules()

        gvRules.onItemClickListener = this
        payVipCar.setOnClickListener {
            if (null == parkingCardRule) {
                TipManager.showDialog(
                    this, ResUtil.str(R.string.dialog_tip_title), ResUtil.str(
                        R.string.please_choose_card_rules
                    )
                )
            } else {
                // Disabled so a second tap cannot open another dialog; it is re-enabled on payment
                // failure or dialog cancel, while success finishes the activity.
                payVipCar.isEnabled = false
                showPayDialog()
            }
        }
    }

    private fun initView() {
        tvPlateSmall.text = plate
        // Splits after two characters, e.g. "AB12345" shows as "AB · 12345"; plates of three or
        // fewer characters leave tvCarPlate untouched.
        if (!TextUtils.isEmpty(plate) && plate!!.length > 3) {
            val strFirst = plate!!.substring(0, 2)
            val strSecond = plate!!.substring(2)
            tvCarPlate.text = "$strFirst · $strSecond"
        }
        tvStartTime.text = cardInfo!!.startTime
        tvExpiryDate.text = cardInfo!!.endTime
        loadingDialog = LoadingDialog(this, ResUtil.str(R.string.data_loading))
        loadingDialog!!.show()
    }

    private fun showPayDialog() {
        val act=this
        val payResult:PayResult= object : PayResult {
            override fun invoke(success: Boolean, parameters: PayParameters?, failMessage: String?, failCode: Int) {
                if (parameters != null) {
                    orderSn = parameters.orderSn
                }
                // The callback can arrive after the activity has begun closing, so no UI is
                // touched then.
                if (!isFinishing()) {
                    if (success) {
                        // 支付成功
                        onPaySuccess(parameters)
                    } else {
                        payVipCar.isEnabled = true
                        // Only code 37010 shows its message; every other failure just re-enables
                        // the button without a tip.
                        when (failCode) {
                            //37010 时显示dialog
                            37010 -> TipManager.showDialog(this@PayVipCarActivity, ResUtil.str(R.string.dialog_tip_title), failMessage)
                        }
                    }
                }
            }
        }
        // The charge observer reads the activity through this reference and does nothing once it
        // has been cleared.
        val actInstance=WeakReference<FragmentActivity>(act)
        val payDialog=PayDialog( act, "parking")
        payDialog.setItemSelectedListener(object : PayDialog.OnItemSelectedListener {
            /**
             * 选择了某一个付款方式
             */
            override fun onItemSelected(payCode: Int) {
                // A code with no matching PayType shows an error and sends no charge request.
                val payType = PayType.values().firstOrNull { payCode==it.payCode }
                Logger.e("payWithDialog payType=$payType")
                if (payType!=null) {
                    parkingVm.charge(
                        plate,
                        cardInfo!!.cardId,
                        parkingCardRule!!.monthNum,
                        parkingCardRule!!.ruleMoney.toInt(),
                        cardInfo!!.endTime,
                        payCode
                    ).observe(this@PayVipCarActivity, Observer {resource->
                        val actInstance=actInstance.get()?:return@Observer  //获取防内存泄露弱引用, 为空则返回
                        when (resource.state) {
                            ResourceState.Success ->{
                                // The reply may be a map holding a "payParameters" entry, which is
                                // turned into PayParameters by a JSON round trip, or already a
                                // PayParameters; anything else counts as missing.
                                val payParameters = when(val data: Any? = resource.data){
                                    is Map<*, *> ->{
                                        val gson=Gson()
                                        val payParameters = (data as Map<String,Any?>)["payParameters"]
                                        payParameters?.let { gson.fromJson(gson.toJson(it), PayParameters::class.java) }
                                    }
                                    is PayParameters ->data
                                    else -> null
                                }
                                if(payParameters==null){
                                    TipManager.showDialog(actInstance,ResUtil.str(CM.string.dialog_tip_title), "获取支付信息出错")
                                    // Reporting failure through payResult re-enables the pay
                                    // button.
                                    payResult.invoke(false,null,"获取支付信息出错")
                                    return@Observer
                                }

                                actInstance.payOnline(payType,payParameters,payResult)
                            }
                            ResourceState.Failure ->
                                payResult.invoke(false,null,resource.message,resource.code)
                        }

                    })
                    }else{
                    TipManager.showDialog(act,ResUtil.str(CM.string.dialog_tip_title), "获取支付信息出错")
                    return
                }
            }

        } )
        payDialog.show()
        // Cancelling the dialog without choosing a method also re-enables the button.
        payDialog.setOnCancelListener(DialogInterface.OnCancelListener { payVipCar.isEnabled = true })
    }

    private fun onPaySuccess(parameters: PayParameters?) {
        EventPointModelUtil.loadIntegralAdd(3020)
        // 开启PayDetailActivity
        val history = ParkingPayHistory()
        history.type = 2
        history.carPlate = plate
        val timeStr = cardInfo?.startTime
        val expiryStr = cardInfo?.endTime
        // If either time string is empty, startTime and endTime keep the ParkingPayHistory
        // defaults.
        if (null != cardInfo && !TextUtils.isEmpty(timeStr)
            && !TextUtils.isEmpty(expiryStr)
        ) {
            // The new period starts one second (1000 ms) after the current expiry and ends
            // monthNum months after that expiry.
            history.startTime = TimeUtil.strToTimeStamp(expiryStr) + 1000
            history.endTime = addMonth(expiryStr!!, parkingCardRule!!.monthNum)
        }
        history.payAmount = parkingCardRule!!.ruleMoney.toInt()
        history.orderSn = orderSn
        history.payTime = System.currentTimeMillis()
        history.monthNum = parkingCardRule!!.monthNum

        if(parameters!=null)
            // Only set when the payment returned parameters.
            history.payType = parameters.paytype.toString()

        val parking = ARouterUtil.getARouter()
            .build("/parking/PayDetailActivity")
        parking.withSerializable("history", history)
        parking.navigation(this)
        // Finishing here keeps Back on the detail screen from returning to a card that has already
        // been paid.
        finish()
    }

    /**
     * 将字符串日期增加指定的月数
     */
    private fun addMonth(strDate: String, month: Int): Long {
        var dnow: Date? = null
        try {
            // The pattern uses the default locale and time zone; Calendar.add clamps the day of
            // month, so day 31 plus one month into a 30-day month gives day 30.
            val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dnow = sdf.parse(strDate)
            val cal: Calendar = Calendar.getInstance()
            cal.setTime(dnow)
            cal.add(Calendar.MONTH, month)
            dnow = cal.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Returns 0 when strDate can't be parsed as yyyy-MM-dd HH:mm:ss (the form strToTimeStamp
        // reads the same expiry in). Otherwise the same time of day, month months later.
        return if (null != dnow) dnow.time else 0
    }

    private fun initRules() {
        parkingVm.getRules(plate!!)
            .observe(this, Observer {resource->
                when (resource.state) {
                    ResourceState.Success ->{
                        val data=resource.data
                        val gson = Gson()
                        // The "cardRules" entry is serialized back to JSON and parsed with a
                        // TypeToken to get a typed list; null data throws at the !!.
                        val cardRules = gson.fromJson<List<ParkingCardRule>>(gson.toJson(data!!["cardRules"]), object : TypeToken<List<ParkingCardRule>>() {}.type)
                        loadingDialog?.close()
                        this.cardRules=cardRules
                        // The adapter shares this list, so the isSelected flags that onItemClick
                        // changes show up after notifyDataSetChanged.
                        adapter = PayRuleAdapter(cardRules, this)
                        gvRules.setAdapter(adapter)
                    }
                    ResourceState.Failure -> {
                        loadingDialog?.close()
                        TipManager.showDialog(this, ResUtil.str(R.string.dialog_tip_title), resource.message)
                    }
                }

            })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Selection is exclusive by ruleId: each rule whose ruleId matches the tapped one is
        // marked selected and all others are cleared.
        parkingCardRule = cardRules!![position]
        for (cardRule in cardRules!!) {
            cardRule.isSelected = cardRule.ruleId == parkingCardRule!!.ruleId
        }
        adapter!!.notifyDataSetChanged()
    }
}
