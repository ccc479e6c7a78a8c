/*
 * Shows the goods or addition services of one meeting room as a list and returns the user's chosen
 * quantities to the screen that launched it. A caller starts it through launch() with a request
 * code; setup() reads the room id, service type and any earlier selection from the intent, builds
 * the top bar and the adapter, then loads the list from MeetingVm. loadRoomList() copies earlier
 * quantities onto the fetched services by serviceId. The confirm button sends back the services
 * with a positive serviceNum.
 */
package cn.welverex.lzm.mr.ui

import cn.welverex.lzm.common.route.MeetingRoomPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.adapter.MeetingRoomAdditionAdapter
import cn.welverex.lzm.mr.adapter.MeetingRoomGoodsAdapter
import cn.welverex.lzm.mr.bean.MeetingRoomService
import cn.welverex.lzm.mr.bean.MeetingRoomServiceResult
import cn.welverex.lzm.mr.ui.vm.MeetingVm

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_meeting_service_list.*

@Route(path = MeetingRoomPath.SERVICE_LIST)
class MeetingRoomServiceListActivity : BaseActivity() {
    private var roomId: Int = 35
    // Filled in place, never reassigned, so the adapter built in setup() keeps pointing at the
    // same list object while it is cleared and refilled.
    private var services = arrayListOf<MeetingRoomService>()
    private var roomGoodsAdapter: RecyclerView.Adapter<*>? = null
    private var serviceType: Int = 1
    // The earlier selection passed in by the caller; it starts empty and is read from the intent
    // before loadRoomList() so its quantities can be merged into the fetched list.
    private var result: MeetingRoomServiceResult =
        MeetingRoomServiceResult(1, listOf())

    companion object {

        private const val SERVICE_TYPE_KEY = "serviceType"
        private const val ROOM_ID_KEY = "roomId"

        /**
         * @param activity 用于接受[[onActivityResult]]
         * @param code 传递的请求码
         */
        fun launch(
            activity: FragmentActivity?,
            roomId: Int, serviceType: Int,
            code: Int,
            result: MeetingRoomServiceResult = MeetingRoomServiceResult(
                serviceType,
                listOf()
            )
        ) {
            // A null activity does nothing, so no navigation happens and no result will ever
            // arrive.
            activity ?: return
            // navigation(activity, code) starts the screen for a result, so the caller receives
            // the returned MeetingRoomServiceResult in its onActivityResult under the same extra
            // key.
            ARouterUtil.getARouter().build("/meeting_room/MeetingRoomServiceListActivity")
                .withInt(ROOM_ID_KEY, roomId)
                .withInt(SERVICE_TYPE_KEY, serviceType)
                .withSerializable("room_service_result_data", result)
                .navigation(activity, code)
        }
    }

    private lateinit var meetingRm: MeetingVm


    override fun setup() {
        setContentView(R.layout.activity_meeting_service_list)
        // A missing room id becomes -1, which the check further down treats as invalid input.
        roomId = intent.getIntExtra(ROOM_ID_KEY, -1)
        // Defaults to the field's initial value of 1 when the extra is absent; 1 selects the goods
        // title and adapter, and any other value selects the addition ones.
        serviceType = intent.getIntExtra(SERVICE_TYPE_KEY, serviceType)
        val resultStr = intent.getSerializableExtra("room_service_result_data")
        // The type check drops a missing or differently typed extra, leaving result as the empty
        // default.
        if (resultStr is MeetingRoomServiceResult) {
            result = resultStr
        }
        // Title bar: centered title, back button and a hidden empty right text
        val titleRes = if (serviceType == 1) {
            R.string.meeting_room_goods_service
        } else {
            R.string.meeting_room_addition_service
        }
        val context: Context = this
        val titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(titleRes)
        titleView.visibility = View.VISIBLE
        // Caps the title at half the screen width so a long title ends in an ellipsis instead of
        // pushing into the side views.
        titleView.maxWidth = getScreenWidth(context) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topBar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(context)
        val backParams = RelativeLayout.LayoutParams(dp2px(context, 40), dp2px(context, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val padding = dp2px(context, 10)
        backButton.setPadding(padding, padding, padding, padding)
        topBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightView = QMUIAlphaTextView(context)
        rightView.setTextColor(ContextCompat.getColor(context, cn.welverex.lzm.common.R.color.c1))
        rightView.text = ""
        rightView.visibility = View.GONE
        rightView.setPadding(
            QMUIDisplayHelper.dp2px(context, 20),
            0,
            QMUIDisplayHelper.dp2px(context, 15),
            0
        )
        val rightParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightView.gravity = Gravity.CENTER_VERTICAL
        rightView.setOnClickListener { }
        topBar.addRightView(rightView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        // Colour lookup or status bar setup failures are printed and ignored, so the screen still
        // opens with default colours.
        try {
            topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c8))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightView, topBar)
        // The top bar is built before this check, so it is present even while the activity closes;
        // finish() does not stop this method, and the return keeps the lateinit meetingRm from
        // being used before it is set.
        if (roomId == -1) {
            finish()
            TipManager.showToast(this@MeetingRoomServiceListActivity, "数据出错，请稍后重试", 0)
            return
        }
        meetingRm = ViewModelProviders.of(this).get(MeetingVm::class.java)
        // Both adapters receive the same services list; only the view type differs by serviceType.
        roomGoodsAdapter = if (serviceType == 1) {
            MeetingRoomGoodsAdapter(
                this,
                services
            )
        } else {
            MeetingRoomAdditionAdapter(
                this,
                services
            )
        }
        rvMeetingServices.layoutManager = LinearLayoutManager(this)
        rvMeetingServices.adapter = roomGoodsAdapter
        // A zero change duration keeps rows from flashing when notifyDataSetChanged() redraws
        // them.
        rvMeetingServices.itemAnimator?.changeDuration =
            0
        // Registers the content, empty, loading and error views; loadRoomList() later switches
        // between them with states 1, 2 and 3.
        slServices.setContentViewResId(R.id.rvMeetingServices)
            .setEmptyViewResId(R.id.rlNoData)
            .setLoadingViewResId(R.id.rlLoading)
            .setErrorViewResId(R.id.rlLoadFailure)
            .initWithState(4)
        loadRoomList()
        //提交商品的返回
        btnConfirm.onClick {
            // Only services with a quantity above zero are returned, e.g. quantities 3 and 0
            // return just the first service.
            val list = services.filter { it.serviceNum > 0 }
            val data = MeetingRoomServiceResult(
                serviceType,
                list
            )
            // Reuses the launching intent, so the roomId and serviceType extras travel back too,
            // while the result extra is overwritten with the new selection.
            val intent = intent
            intent.putExtra(
                "room_service_result_data",
                data
            )
            setResult(Activity.RESULT_OK, intent)
            // setResult() must come before the activity closes, otherwise the caller would not
            // receive the data.
            onBackPressed()
        }
    }

    private fun loadRoomList() {
        // The observer is tied to this activity's lifecycle and runs on every emitted resource
        // state.
        meetingRm.getRoomServiceList(roomId, serviceType)
            .observe(this, Observer {
                when (it.state) {
                    ResourceState.Success -> {
                        services.clear()
                        // A null data or list clears the screen to the empty state rather than
                        // failing.
                        services.addAll(it.data?.list ?: listOf())
                        val map = mutableMapOf<Int, MeetingRoomService>()
                        // A previous entry with a null serviceId is stored under key -1.
                        result.list.forEach {
                            map[it.serviceId ?: -1] = it
                        }
                        // Fetched services without a previous entry keep their own serviceNum;
                        // e.g. a previous selection of service 7 with quantity 3 sets the fetched
                        // service 7 to 3 and leaves service 9 unchanged.
                        services.forEach {
                            if (map[it.serviceId] != null) {
                                val serviceResultBean = map[it.serviceId]
                                it.serviceNum = serviceResultBean?.serviceNum ?: 0
                            }
                        }
                        roomGoodsAdapter?.notifyDataSetChanged()
                        val slGoods = slServices
                        // State 1 shows the list, state 2 the empty view.
                        if (services.isNotEmpty()) {
                            slGoods.state = 1
                        } else {
                            slGoods.state = 2
                        }
                    }
                    // State 3 shows the load failure view; other states leave the current view as
                    // it is.
                    ResourceState.Failure -> {
                        slServices.state = 3
                    }
                    else -> {
                    }
                }
            })
    }
}
