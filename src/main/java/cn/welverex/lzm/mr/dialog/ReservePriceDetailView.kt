/*
 * A bottom-sheet panel that shows a price breakdown (venue, goods, services and total) for either
 * a MeetingRoom or a MeetingRoomOrderDetails, over a tappable backdrop view. The layout is
 * inflated into this ConstraintLayout, and the sheet's BottomSheetBehavior is taken from the inner
 * clPriceDetail view and starts hidden. Both show methods write every row's text, hide rows that
 * have nothing to show, and then call switchStatus. switchStatus opens a hidden sheet and closes
 * an open one. A state callback keeps the backdrop visible only while the sheet is showing, and
 * the host is expected to route back presses through onBackPress.
 */
package cn.welverex.lzm.mr.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welverex.lzm.mr.toMeetRoomPrice
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.MeetingRoom
import cn.welverex.lzm.mr.bean.MeetingRoomOrderDetails
import cn.welverex.lzm.mr.bean.getNegotiableText
import cn.welverex.lzm.mr.bean.goodsPrice
import cn.welverex.lzm.mr.bean.hasGoodsService
import cn.welverex.lzm.mr.bean.hasValueAddedService
import cn.welverex.lzm.mr.bean.isAllNegotiable
import cn.welverex.lzm.mr.bean.servicesPrice
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING

/** BottomSheetBehavior's skipCollapsed under its newer name. */
var BottomSheetBehavior<*>.isSkipCollapsed: Boolean
    get() = skipCollapsed
    set(value) { skipCollapsed = value }

class ReservePriceDetailView(context: Context, attr: AttributeSet? = null) : ConstraintLayout(context, attr) {
    companion object {
        val TAG = ReservePriceDetailView::class.java.simpleName
    }

    /**
     * The lazy lookup runs the first time init touches the behavior, which is after the inflate
     * call, so clPriceDetail already exists when it is searched for.
     */
    private val bottomSheetBehavior by lazy { BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clPriceDetail)) }

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_reserve_price_detail, this, true)

        // Collapsed must remain a resting state, because switchStatus opens the sheet to
        // STATE_COLLAPSED rather than STATE_EXPANDED.
        bottomSheetBehavior.isSkipCollapsed = false
        // The callback is registered only after this line, so this first change leaves viewBg
        // alone; its starting visibility comes from the layout.
        bottomSheetBehavior.state = STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            // Dragging and expanded states leave the backdrop as it was, so it stays visible while
            // the open sheet is dragged.
            override fun onStateChanged(bottomSheet: View, newState: Int) {

                //1、关闭弹窗时，隐藏背景
                if (newState == STATE_HIDDEN) findViewById<View>(R.id.viewBg).visibility = GONE
                //2、弹窗显示时，显示背景
                else if (newState == STATE_COLLAPSED || newState == STATE_SETTLING) findViewById<View>(R.id.viewBg).visibility =
                    VISIBLE
            }
        })
        findViewById<View?>(R.id.viewBg).setOnClickListener { v: View? -> hide() }
        findViewById<ImageView?>(R.id.ivClose).setOnClickListener { v: View? -> hide() }
    }


    //返回键监听,返回是否已经拦截
    fun onBackPress(): Boolean {
        // Returns true only when the sheet was open and has now been hidden; a hidden sheet, or an
        // exception (logged and swallowed), yields false so the host handles back itself.
        try {
            if (bottomSheetBehavior.state != STATE_HIDDEN) {
                bottomSheetBehavior.state = STATE_HIDDEN
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Acts as a toggle: hidden becomes collapsed, and collapsed or expanded becomes hidden, while
     * settling or dragging states are ignored. So a second show call on an open sheet updates the
     * text but closes it.
     */
    private fun switchStatus() {
        if (bottomSheetBehavior.state == STATE_HIDDEN)
            bottomSheetBehavior.state = STATE_COLLAPSED
        else if (bottomSheetBehavior.state == STATE_COLLAPSED || bottomSheetBehavior.state == STATE_EXPANDED) hide()
    }

    private fun hide() {
        bottomSheetBehavior.state = STATE_HIDDEN
    }



    /**
     * Both overloads only delegate, so they share the toggle behaviour of the show methods.
     */
    fun switch(room: MeetingRoom) = showRoomPrice(room)

    fun switch(details: MeetingRoomOrderDetails) = showOrderDetailsPrice(details)

    fun showRoomPrice(room: MeetingRoom) {
        findViewById<TextView>(R.id.tvDatePrice).text = "场地预定：  ${room.getDatePriceText()}"
        findViewById<TextView>(R.id.tvGoodPrice).text = "会务物品：  ${room.getGoodPriceText()}"
        findViewById<TextView>(R.id.tvServicePrice).text = "增值服务：  ${room.getAddedServicePriceText()}"
        findViewById<TextView>(R.id.tvTotalPrice).text = "合计：  ${room.getTotalPriceText()}"

        val negotiableText = room.getNegotiableText(false)
        if (negotiableText.isEmpty())
            findViewById<TextView>(R.id.tvNegotiable).visibility = GONE
        else {
            findViewById<TextView>(R.id.tvNegotiable).text = negotiableText
            findViewById<TextView>(R.id.tvNegotiable).visibility = VISIBLE
        }


        if (room.bookList.isEmpty())
            findViewById<TextView>(R.id.tvDatePrice).visibility = GONE
        else
            findViewById<TextView>(R.id.tvDatePrice).visibility = VISIBLE
        // The goods row needs both the service flag and a non-empty list; a flag of true with an
        // empty list still hides it.
        if (!room.hasGoodsService() || room.goodServiceList.isEmpty())
            findViewById<TextView>(R.id.tvGoodPrice).visibility = GONE
        else
            findViewById<TextView>(R.id.tvGoodPrice).visibility = VISIBLE
        if (!room.hasValueAddedService() || room.addedServiceList.isEmpty())
            findViewById<TextView>(R.id.tvServicePrice).visibility = GONE
        else
            findViewById<TextView>(R.id.tvServicePrice).visibility = VISIBLE
        switchStatus()
    }




    /**
     * Amounts here come from the order itself, through the shared toMeetRoomPrice formatter,
     * instead of from MeetingRoom's text helpers.
     */
    fun showOrderDetailsPrice(details: MeetingRoomOrderDetails) {
        findViewById<TextView>(R.id.tvDatePrice).text =
            "场地预定：  ${toMeetRoomPrice(details.getRoomPayRealAmount(), details.getNegotiableTimeDesc(), false, isReversed =  details.isAllNegotiable())}"
        findViewById<TextView>(R.id.tvGoodPrice).text = "会务物品：  ${details.goodsPrice()}"
        findViewById<TextView>(R.id.tvServicePrice).text = "增值服务：  ${details.servicesPrice()}"
        findViewById<TextView>(R.id.tvTotalPrice).text = "合计：  ${
            toMeetRoomPrice(details.getPayRealAmount(),
                            details.getNegotiableTimeDesc(),
                            false,
                            details.getConferenceServiceList()?.size ?: 0,
                            details.getAddedServiceList()?.size ?: 0, details.isAllNegotiable())}"
        // The negotiable note appears only when a description exists and the order is not entirely
        // negotiable.
        if (!details.getNegotiableTimeDesc().isNullOrEmpty() && !details.isAllNegotiable()){
            findViewById<TextView>(R.id.tvNegotiable).text = details.getNegotiableTimeDesc()
            findViewById<TextView>(R.id.tvNegotiable).visibility = VISIBLE
        }else
            findViewById<TextView>(R.id.tvNegotiable).visibility = GONE
        // Unlike the room version, only the service flags are checked here, not whether the lists
        // are empty.
        if (!details.hasValueAddedService())
            findViewById<TextView>(R.id.tvServicePrice).visibility = GONE
        else
            findViewById<TextView>(R.id.tvServicePrice).visibility = VISIBLE
        if (!details.hasGoodsService())
            findViewById<TextView>(R.id.tvGoodPrice).visibility = GONE
        else
            findViewById<TextView>(R.id.tvGoodPrice).visibility = VISIBLE
        switchStatus()
    }



}
