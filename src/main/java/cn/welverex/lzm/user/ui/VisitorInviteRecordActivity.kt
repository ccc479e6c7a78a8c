/*
 * Shows the invite records from UserVm.loadInviteRecord in a RecyclerView whose adapter reads a
 * local list. Each successful answer replaces the whole list and redraws, and other states leave
 * it unchanged. Each row shows the name, phone, reason, arrival time and floor, and a tap opens
 * VisitorInviteDetailsActivity for that record's invitation id.
 */
package cn.welverex.lzm.user.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.data.bean.InviteRecordBean
import cn.welverex.lzm.user.ui.vm.UserVm

import kotlinx.android.synthetic.main.user_activity_visitor_invite_record.*
import kotlinx.android.synthetic.main.user_item_invite_record.view.*

/**
 * 邀请记录: the visitors the user has invited, newest first; a row opens its invitation detail.
 */
@Route(path = UserPath.USER_INVITE_RECORD)
class VisitorInviteRecordActivity : BaseActivity() {

    override fun setup() {
        setContentView(R.layout.user_activity_visitor_invite_record)
        titleBar.initTitleBar(this, getString(R.string.user_visitor_invite_record_title), R.color.c9, R.mipmap.navigation_back_black, R.color.c1)
        // Shared by the adapter and the observer; only the observer changes it.
        val records = mutableListOf<InviteRecordBean>()
        rvRecord.layoutManager = LinearLayoutManager(this)
        rvRecord.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.user_item_invite_record, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val record = records[position]
                holder.itemView.tvName.text = record.name
                holder.itemView.tvPhone.text = record.phone
                // The label always shows; a missing value leaves just the label and the full-width
                // colon.
                holder.itemView.tvReason.text = "${getString(R.string.user_invite_reason)}：${record.reason ?: ""}"
                // The arrival time goes through TimeUtil.formatDataAccurateMinute only when
                // present; null leaves the value blank.
                holder.itemView.tvArriveTime.text = "${getString(R.string.user_invite_arrive_time)}：${record.arriveTime?.let { TimeUtil.formatDataAccurateMinute(it) } ?: ""}"
                // The floor number gets the 层 suffix, so actualFloorNo 12 shows as 12层.
                holder.itemView.tvFloor.text = "${getString(R.string.user_invite_floor)}：${record.actualFloorNo?.let { "${it}层" } ?: ""}"
                // A null invitation id is passed on as 0.
                holder.itemView.setOnClickListener { VisitorInviteDetailsActivity.lunch(this@VisitorInviteRecordActivity, record.invitationId ?: 0) }
            }

            override fun getItemCount() = records.size
        }
        ViewModelProviders.of(this).get(UserVm::class.java).loadInviteRecord().observe(this, Observer {
            if (it.state != ResourceState.Success) return@Observer
            records.clear()
            // A success with no data or no list clears the rows.
            records.addAll(it.data?.list ?: listOf())
            rvRecord.adapter!!.notifyDataSetChanged()
        })
    }
}
