/*
 * Shows one meeting room's details. The room comes from an intent extra or from a room id. Only
 * its id is sent to MeetingVm.getRoomDetail, and the returned room fills the views. The content
 * view must be set before the title bar and the other synthetic views are touched. initView runs
 * only after a successful load, and onClick and the reserve button read the room that load stored.
 */
package cn.welverex.lzm.mr.ui

import cn.welverex.lzm.common.route.MeetingRoomPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebSettings
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.BannerUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.common.widget.Kanner
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.MeetingRoom
import cn.welverex.lzm.mr.ui.vm.MeetingVm
import cn.welverex.lzm.common.R as CommonR

import kotlinx.android.synthetic.main.activity_room_detail.*

@Route(path = MeetingRoomPath.ROOM_DETAIL)
class RoomDetailActivity : BaseActivity(), Kanner.ClickItemListener {
    // Holds the intent's room, which may carry only an id, until a successful load replaces it
    // with the full detail.
    private var meetingRoom: MeetingRoom? = null
    private lateinit var meetingRm: MeetingVm

    override fun setup() {
        setContentView(R.layout.activity_room_detail)
        initTitleBar(
                topBar = topBar,
                titleResId = R.string.title_activity_rooms_detail,
                iconResId = CommonR.mipmap.navigation_back_black,
                rightTxt = "",
                rightTxtColor = CommonR.color.c1,
                bgColor = CommonR.color.c11)

        meetingRm = ViewModelProviders.of(this).get(MeetingVm::class.java)

        // A missing extra or one of another type both give null here; a jump code names the room by
        // its id instead.
        meetingRoom = intent.getSerializableExtra("meeting_room") as? MeetingRoom
                ?: intent.getIntExtra("roomId", 0).takeIf { it > 0 }?.let { id -> MeetingRoom().apply { roomId = id } }
        // With no room the screen stays open but empty and no request is sent.
        if (meetingRoom == null) {
            TipManager.showToast(this, "数据出错，请退出重试", Toast.LENGTH_SHORT)
            return
        }
        // Only Success updates the screen; every other state leaves the layout's defaults in
        // place.
        meetingRm.getRoomDetail(meetingRoom!!.roomId)
                .observe(this, Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            meetingRoom = resource.data!!
                            initView()
                        }
                        else -> {
                        }
                    }
                })
    }

    // Opens the image browser on the cover images at the tapped banner position; taps before a
    // room is known do nothing.
    override fun onClick(view: View, position: Int) {
        if (meetingRoom == null) {
            return
        }
        ImageBrowseActivity.launch(this,
                meetingRoom!!.coverImg,
                position)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        tv_room_name!!.text = meetingRoom!!.roomName
        // A capacity of 12 shows as "12人".
        tv_size.text = "${meetingRoom!!.capacity}人"
        tv_price!!.text = meetingRoom!!.priceDesc

        val settings = webDetail!!.settings
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webDetail!!.loadHtml(meetingRoom!!.detail)

        val kanner = findViewById<Kanner>(R.id.iv_cover)
        kanner.setShowDots(false)

        val images = BannerUtil.convert(meetingRoom!!.coverImg)
        iv_cover!!.setImagesUrl(images)
        // A null image list counts as zero, so the counter reads "1/0".
        tvCoverNum.text = "1/${images?.size ?: 0}"
        val layoutParams = iv_cover!!.layoutParams
        // Integer division runs first, giving a roughly 16:9 banner: a width of 1080 gives 1080 /
        // 16 = 67, then 67 * 9 = 603, not 607.5.
        layoutParams.height = ViewUtil.getScreenWidth(this) / 16 * 9
        iv_cover!!.layoutParams = layoutParams
        iv_cover!!.requestLayout()

        iv_cover!!.setOnItemClickListener(this)
        iv_cover.setOnItemChangeListener(object : Kanner.ItemChangeListener {
            override fun onChange(item: Int) {
                // Banner items are counted from zero, so item 0 of three images reads "1/3".
                tvCoverNum.text = "${item + 1}/${images?.size ?: 0}"
            }
        })
        // The counter is shown only when there is more than one image.
        tvCoverNum.visibility = if ((images?.size ?: 0) > 1) View.VISIBLE else View.GONE

        tv_reserve!!.setOnClickListener { NewReserveRoomActivity.lunch(this, meetingRoom) }
    }

    override fun onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        webDetail!!.destroy()
        super.onDestroy()
    }
}
