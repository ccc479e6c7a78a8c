/*
 * Shows the user's parking payment history in a pull-to-refresh list, with an invoicing shortcut
 * in the top bar. initLayout builds the bar by hand, creates the adapter and status layout, and
 * then starts the first load. The overridden properties give the base list class the endpoint,
 * response type, views and lifecycle owner it loads with. The loading, success and failure
 * callbacks switch one StatusLayout between its configured states, choosing by whether dataList is
 * empty. Tapping a row opens the payment detail screen with that row's record.
 */
package cn.welverex.lzm.parking.ui

import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseListActivity
import cn.welverex.lzm.common.ui.StatusLayout
import cn.welverex.lzm.common.ui.vm.ListVm
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.adapter.PayDetailHisAdapter
import cn.welverex.lzm.parking.bean.ParkingPayHistory
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 支付详情列表
 *
 */
@Route(path = ParkingPath.PAY_CAR_LIST)
class PayDetailHistoryActivity : BaseListActivity<ParkingPayHistory>()
        , PayDetailHisAdapter.OnItemClickListener {
    override lateinit var listVm: ListVm
    override lateinit var listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    override lateinit var dataList: ArrayList<ParkingPayHistory>

    override fun initLayout() {
        setContentView(R.layout.activity_pay_his)

        // Scoped to this activity, so recreating the activity after a configuration change returns
        // the same ViewModel instance.
        listVm = ViewModelProviders.of(this).get(ListVm::class.java)

        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        //跟新标题
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_pay_history)
        titleView.visibility = View.VISIBLE
        // Caps the title at half the screen width, for example 540 px on a screen 1080 px wide,
        // and cuts longer text with an ellipsis on a single line.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        // A 40 dp square button with 10 dp padding on each side leaves a 20 dp area for the back
        // icon, which FIT_XY stretches to fill.
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val padding = dp2px(this, 10)
        backButton.setPadding(padding, padding, padding, padding)
        topBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightText.text = getString(R.string.invoicing)
        rightText.visibility = View.VISIBLE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { jumpToInvoice() }
        topBar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        // If a color lookup or the translucent call throws, the error is only printed and the bar
        // keeps its default background; light status bar mode is still applied below.
        try {
            topBar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, topBar)


        // Needs dataList to be available, because the adapter is built from it; this activity is
        // also passed in as the row click listener.
        listAdapter = PayDetailHisAdapter(dataList, this)


        // Tells the RecyclerView that changes to its items never change its own size, so it can
        // skip a full relayout when the data changes.
        findViewById<RecyclerView>(R.id.rvPayHistory).setHasFixedSize(true)


        // 初始状态：加载中
        findViewById<StatusLayout>(R.id.slHistory)
                .setContentViewResId(R.id.rvPayHistory)
                .setEmptyViewResId(R.id.rlNoData)
                .setLoadingViewResId(R.id.rlLoading)
                .setErrorViewResId(R.id.rlLoadFailure)
                .initWithState(4)

        // Runs last, so the adapter and status layout already exist when any load callback fires.
        loadData(true)
    }

    /**
     * 跳转发票列表页面。
     */
    private fun jumpToInvoice() {
        // Uses a literal route, so it must match the path declared on the invoice list screen.
        ARouterUtil.navigation(this, "/parking/InvoiceListActivity")
    }

    /**
     * Created once on first access and reused after that.
     */
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }

    /**
     * Looked up again on every access, so it only works after setContentView has run in
     * initLayout.
     */
    override val recyclerView: RecyclerView
        get() = findViewById(R.id.rvPayHistory)

    override val refreshLayout: SmartRefreshLayout
        get() = findViewById(R.id.srlHistory)

    override val owner: LifecycleOwner
        get() = this

    /**
     * The anonymous TypeToken subclass keeps the ListResponse<ParkingPayHistory> type argument at
     * runtime, which a plain class literal would lose.
     */
    override val dataType: Type
        get() = object : TypeToken<ListResponse<ParkingPayHistory>>() {}.type

    override fun loadSuccess() {

        // 无数据显示空页面，否则显示内容
        GlobalScope.launch(Dispatchers.Main) {
            // Runs on the main dispatcher, so the view change happens on the main thread whichever
            // thread calls this callback.
            if (dataList.isEmpty())
                findViewById<StatusLayout>(R.id.slHistory).setState(2)
            else
                findViewById<StatusLayout>(R.id.slHistory).setState(1)
        }

    }

    override fun loadFailed(msg: String?) {
        // The failure state is set only when nothing is listed yet, so rows already on screen stay
        // visible after a failed refresh or page load.
        if (dataList.isEmpty()) {
            GlobalScope.launch(Dispatchers.Main) {
                findViewById<StatusLayout>(R.id.slHistory).setState(3)
            }
        }

        GlobalScope.launch(Dispatchers.Main) {
            // The dialog appears on every failure, whether or not the list is empty, and msg is
            // passed on as given, even when it is null.
            TipManager.showDialog(this@PayDetailHistoryActivity, resources.getString(R.string.dialog_tip_title), msg)
        }
    }


    override fun loading() {
        GlobalScope.launch(Dispatchers.Main) {
            // Sets the same state that initLayout starts the layout in.
            findViewById<StatusLayout>(R.id.slHistory).setState(4)
        }
    }

    override val url: String = "business/v1/park/carOrders"
    /**
     * Empty, so this screen adds no request parameters of its own.
     */
    override val extraParams: Map<String, String> = emptyMap()

    /**
     * The tapped row's payment goes to the receipt under the key "history".
     */
    override fun onClick(position: Int, history: ParkingPayHistory) {
        // withSerializable accepts this argument because ParkingPayHistory is Serializable, and
        // the detail screen must read it back under the same key.
        ARouterUtil.getARouter()
                .build("/parking/PayDetailActivity")
                .withSerializable("history", history)
                .navigation(this)
    }

}
