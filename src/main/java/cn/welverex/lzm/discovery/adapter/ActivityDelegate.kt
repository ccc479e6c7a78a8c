/*
 * Renders discovery items of type 1 or 2 as activity rows in a multi-type RecyclerView adapter.
 * The adapter uses isForViewType to pick this delegate, then calls convert to bind the row.
 * convert fills in the cover image, status label, title and counts. It also sets a click handler
 * that logs an event and opens the attend-detail screen.
 */
package cn.welverex.lzm.discovery.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.bean.DiscoveryEntity
import cn.welverex.lzm.discovery.ui.ActAttendDetailActivity

import coil.request.LoadRequestBuilder

import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.io.File

class ActivityDelegate(private val context: Activity) : ItemViewDelegate<DiscoveryEntity> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.rcitem_act_infos
    }

    override fun isForViewType(discovery: DiscoveryEntity, position: Int): Boolean {
        // Both types share this layout; only type 2 shows the attendee count.
        return discovery.type == 1 || discovery.type == 2
    }

    override fun convert(holder: ViewHolder, discovery: DiscoveryEntity, position: Int) {
        val iv = holder.getView<ImageView>(R.id.iv)
        val image = discovery.coverImg
        val coilLoader = UiUtils.coilLoader
        // A null or empty cover clears the drawable so a recycled row never keeps another item's
        // image. Local paths load as a File, anything else as the raw string.
        if (image?.isNotEmpty()==true) {
            if (FileUtl.isLocalPath(image)) {
                coilLoader.execute(LoadRequestBuilder(iv.context)
                    .data(File(image)).target(iv).build())
            } else {
                coilLoader.execute(LoadRequestBuilder(iv.context)
                    .data(image).target(iv).build())
            }
        } else {
            iv.setImageDrawable(null)
        }
        val tvStatus = holder.getView<TextView>(R.id.tvStatus)
        // Statuses 2 and 10 mark the label selected, which the layout can style differently. An
        // unlisted status leaves the label's text and selection from the row's previous binding.
        when (discovery.status) {
            0 -> {
                tvStatus.text = "无效"
                tvStatus.isSelected = false
            }
            1 -> {
                tvStatus.text = "未开始"
                tvStatus.isSelected = false
            }
            2 -> {
                tvStatus.text = "进行中"
                tvStatus.isSelected = true
            }
            3 -> {
                tvStatus.text = "已结束"
                tvStatus.isSelected = false
            }
            10 -> {
                tvStatus.text = "报名中"
                tvStatus.isSelected = true
            }
            else -> { }
        }
        holder.setText(R.id.tvTitle, discovery.title)
        holder.setText(R.id.tvAttend, String.format("已报名 %d人", discovery.attendNum))
        // The attendee-count text is always set but only visible for type 2 items.
        ViewUtil.showView(holder.getView<View>(R.id.tvAttend), discovery.type == 2)
        if (discovery.type == 1) {
            holder.setText(R.id.tvComment, discovery.count.toString())
        } else {
            holder.setText(R.id.tvComment, discovery.count.toString())
        }

        holder.setText(R.id.tvLike, discovery.likeNum.toString())
        holder.setText(R.id.tvView, discovery.viewNum.toString())

        holder.itemView.setOnClickListener {
            // A nonzero id takes precedence; e.g. id 0 with actId 57 logs and opens 57.
            val actId = if (discovery.id != 0) discovery.id else discovery.actId
            EventCollectUtil.onEventValue(context, "discovery_activity_detail", actId)
            ActAttendDetailActivity.lunch(context, actId)
        }
    }
}
