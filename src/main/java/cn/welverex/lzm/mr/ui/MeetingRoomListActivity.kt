/*
 * Shows a paged, pull-to-refresh list of meeting rooms, with a custom top bar that holds a back
 * button, a centred title and a text link to reservation records. setup builds the bar, ties the
 * adapter to the shared meetingRooms list, sets up the state layout and refresh callbacks, and
 * then requests the first page. Each refresh or load-more calls loadRoomList, which asks MeetingVm
 * for one page, updates meetingRooms and pageNum, and switches the state layout between content,
 * empty and error. Tapping a row opens either the room detail screen or the new-reservation
 * screen, depending on the type the adapter reports.
 */
package cn.welverex.lzm.mr.ui

import cn.welverex.lzm.common.route.MeetingRoomPath
import com.alibaba.android.arouter.facade.annotation.Route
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.adapter.MeetingRoomsAdapter
import cn.welverex.lzm.mr.bean.MeetingRoom
import cn.welverex.lzm.mr.ui.vm.MeetingVm
import cn.welverex.lzm.common.R as CommonR

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_meeting_room_list.*

/**
 * 会议室列表
 */
@Route(path = MeetingRoomPath.ROOM_LIST)
class MeetingRoomListActivity : BaseActivity(), MeetingRoomsAdapter.OnItemClickListener {
    private lateinit var meetingRm: MeetingVm
    private var meetingRoomsAdapter: MeetingRoomsAdapter? = null
    // Rows requested per page; it is passed to every getRoomList call.
    private var pageSize = 10
    // Next page to request. Refresh resets it to 1, and a successful load moves it past the page
    // it got back.
    private var pageNum = 1
    // The list is given to the adapter, so loadRoomList clears or appends here and then notifies
    // the adapter instead of building a new list.
    private var meetingRooms: ArrayList<MeetingRoom> = ArrayList()

    override fun setup() {
        setContentView(R.layout.activity_meeting_room_list)

        val topBarLayout = findViewById<QMUITopBarLayout>(R.id.topBar)
        val titleView = TextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = getString(R.string.title_activity_meeting_rooms)
            visibility = View.VISIBLE
            // Caps the title at half the screen width so that a long title ends with an ellipsis
            // on one line and does not run into the side views.
            maxWidth = getScreenWidth(context) / 2
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }
        topBarLayout.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(this).apply {
            // A 40dp square back button with 10dp padding on each side, which leaves 20dp for the
            // icon itself.
            layoutParams = RelativeLayout.LayoutParams(dp2px(context, 40), dp2px(context, 40)).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(CommonR.mipmap.navigation_back_black)
            setOnClickListener { finish() }
            val padding = dp2px(context, 10)
            setPadding(padding, padding, padding, padding)
        }
        topBarLayout.addLeftView(backButton, CommonR.id.left_back_icon)
        val rightTextView = QMUIAlphaTextView(this).apply {
            setTextColor(ContextCompat.getColor(context, CommonR.color.c1))
            text = getString(R.string.meeting_rooms_records)
            visibility = View.VISIBLE
            setPadding(QMUIDisplayHelper.dp2px(context, 20), 0, QMUIDisplayHelper.dp2px(context, 15), 0)
        }
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightTextView.gravity = Gravity.CENTER_VERTICAL
        rightTextView.setOnClickListener { jumpToRecord() }
        topBarLayout.addRightView(rightTextView, CommonR.id.top_bar_right_text, rightParams)
        // If either colour call throws, the stack trace is printed and setup continues, so the bar
        // keeps its default look.
        try {
            topBarLayout.setBackgroundColor(ContextCompat.getColor(this, CommonR.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, CommonR.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightTextView, topBarLayout)

        meetingRm = ViewModelProviders.of(this).get(MeetingVm::class.java)
        meetingRoomsAdapter = MeetingRoomsAdapter(this@MeetingRoomListActivity, meetingRooms).apply {
            rvMeetingRooms.layoutManager = LinearLayoutManager(this@MeetingRoomListActivity)
            rvMeetingRooms.adapter = this
            this.setItemClickListener(this@MeetingRoomListActivity)
        }
        // The state layout switches between these four child views; loadRoomList later picks state
        // 1 when rows exist, 2 when the list is empty, and 3 when a failure leaves no rows.
        slRooms.setContentViewResId(R.id.rvMeetingRooms)
                .setEmptyViewResId(R.id.rlNoData)
                .setLoadingViewResId(R.id.rlLoading)
                .setErrorViewResId(R.id.rlLoadFailure)
                .initWithState(4)
        srlMeetingRoom.setRefreshHeader(LzmRefreshHeader(this))
        srlMeetingRoom.setRefreshFooter(ClassicsFooter(this))
        srlMeetingRoom.setHeaderHeight(110f)
        srlMeetingRoom.setOnRefreshListener {
            // A refresh always restarts at page 1, and the success branch then clears the old
            // rows.
            pageNum = 1
            loadRoomList()
        }
        // pageNum already points at the next page after a successful load
        srlMeetingRoom.setOnLoadMoreListener {
            loadRoomList()
        }
        loadRoomList()
    }

    private fun loadRoomList() {
        // Each call observes a new LiveData from the view model, tied to this activity's
        // lifecycle.
        meetingRm.getRoomList(pageSize, pageNum).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    // The page number in the response decides the branch: page 1 ends a refresh
                    // and replaces the rows, while any later page ends a load-more and appends to
                    // them.
                    if (it.data!!.pageNum == 1) {
                        srlMeetingRoom.finishRefresh()
                        meetingRooms.clear()
                        srlMeetingRoom.setNoMoreData(false)
                    } else {
                        srlMeetingRoom.finishLoadMore()
                    }
                    meetingRooms.addAll(it.data!!.list)
                    // For example, with pages = 3, the first load moves pageNum to 2 and the
                    // second moves it to 3. After the third load, 3 < 3 is false, so the footer
                    // reports that there is no more data.
                    if (pageNum < it.data!!.pages) {
                        pageNum = it.data!!.pageNum + 1
                    } else {
                        srlMeetingRoom.setNoMoreData(true)
                    }
                    meetingRoomsAdapter?.notifyDataSetChanged()
                    if (meetingRooms.isNotEmpty()) {
                        slRooms.setState(1)
                    } else {
                        slRooms.setState(2)
                    }
                }
                ResourceState.Failure -> {
                    // The error view appears only when nothing was loaded earlier, so a failed
                    // load-more keeps the existing rows visible.
                    if (meetingRooms.isEmpty()) slRooms.setState(3)
                    // Both indicators are stopped because a failure can come from either a refresh
                    // or a load-more.
                    srlMeetingRoom.finishRefresh()
                    srlMeetingRoom.finishLoadMore()
                }
            }
        })
    }

    private fun jumpToRecord() {
        ARouterUtil.navigation(this@MeetingRoomListActivity, "/meeting_room/MeetingRoomReserveListActivity")
    }

    override fun onItemClick(position: Int, room: MeetingRoom, type: Int, itemView: View) {
        // Type 0 opens the detail route with the room under the key "meeting_room", and type 1
        // starts a new reservation for the room. Any other type does nothing.
        when (type) {
            0 -> {
                ARouterUtil.aRouter.build("/meeting_room/RoomDetailActivity")
                        .withSerializable("meeting_room", room)
                        .navigation(this@MeetingRoomListActivity)
            }
            1 -> {
                NewReserveRoomActivity.lunch(this@MeetingRoomListActivity, room)
            }
        }

    }
}
