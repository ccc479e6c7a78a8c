/*
 * Shows one park activity as a clickable card. The constructor inflates a layout into this
 * ConstraintLayout and wires a click that opens an activity detail screen. initData fills the
 * cover image, status badge and title. A click does nothing until initData has stored a
 * ParkActivity, because the click handler reads that stored value.
 */
package cn.welverex.tairan.index.adapter.factory

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.connector.menu.bean.ParkActivity
import cn.welverex.tairan.R

import coil.request.LoadRequestBuilder

import java.io.File

class TrParkActivityView constructor(
    context: Context,
) : ConstraintLayout(context) {

    private var park: ParkActivity? = null
    /**
     * The lookup is lazy, so it happens only after init has inflated the layout into this view.
     */
    private val iv by lazy {
        findViewById<ImageView>(R.id.iv)
    }
    private val tvStatus by lazy {
        findViewById<TextView>(R.id.tvStatus)
    }
    private val tvTitle by lazy {
        findViewById<TextView>(cn.welverex.lzm.mr.R.id.tvTitle)
    }

    init {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height that fits
        // the content.
        layoutParams = LayoutParams(-1, -2)
        LayoutInflater.from(context).inflate(R.layout.tairan_item_menu_area_act, this, true)

        setOnClickListener {
            // The route receives id when it is non-zero, otherwise actId. For example, id 0 and
            // actId 57 sends 57.
            park?.let {
                ARouterUtil.getARouter().build("/discovery/ActAttendDetailActivity")
                    .withInt("actId", if (it.id != 0) it.id else it.actId)
                    .navigation(context)
            }

        }

    }

    fun initData(park: ParkActivity) {
        this.park = park

        val iv = iv
        val coverImg = park.coverImg
        val coilLoader = UiUtils.coilLoader
        // With an empty or null cover, the ImageView keeps whatever it showed before. A local path
        // is loaded as a File, and anything else is handed to Coil as given.
        if (!coverImg.isNullOrEmpty())
            if (FileUtl.isLocalPath(coverImg))
                coilLoader.execute(LoadRequestBuilder(iv.context).data(File(coverImg)).target(iv).build())
            else coilLoader.execute(LoadRequestBuilder(iv.context).data(coverImg)
                .target(iv).build())

        // Only statuses 1, 2 and 10 show the badge, and isActivated is true only for 2. Statuses 0
        // and 3 set text but hide the badge. Any other value hides it and keeps the previous text.
        when (park.status) {
            0 -> {
                tvStatus.text = "无效"
                tvStatus.visibility = GONE
            }
            1 -> {
                tvStatus.text = "未开始"
                tvStatus.visibility = VISIBLE
                tvStatus.isActivated = false
            }
            2 -> {
                tvStatus.text = "进行中"
                tvStatus.visibility = VISIBLE
                tvStatus.isActivated = true
            }
            3 -> {
                tvStatus.text = "已结束"
                tvStatus.visibility = GONE
            }
            10 -> {
                tvStatus.text = "报名中"
                tvStatus.visibility = VISIBLE
                tvStatus.isActivated = false
            }

            else -> {
                tvStatus.visibility = GONE
            }
        }

        tvTitle.text = park.title
    }
}
