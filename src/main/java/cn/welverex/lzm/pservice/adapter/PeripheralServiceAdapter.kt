/*
 * Lists nearby service locations with name, opening hours and county plus street address, and
 * gives each row two actions. Tapping the row routes to the detail screen with the service id, and
 * tapping the call icon opens the dialer. Empty hours are hidden but keep their space (INVISIBLE),
 * while the call icon leaves the layout entirely (GONE) when there is no phone.
 */
package cn.welverex.lzm.pservice.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.data.dto.PeripheralServiceDetailEntity

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 周边服务adapter
 */
class PeripheralServiceAdapter(context: Context, data: MutableList<PeripheralServiceDetailEntity>) : CommonAdapter<PeripheralServiceDetailEntity>(context, R.layout.item_peripheral_service_layout, data) {
    override fun convert(holder: ViewHolder, item: PeripheralServiceDetailEntity, position: Int) {
        holder.setText(R.id.tvTitle, item.locationName)
                .setText(R.id.tvTime, item.businessTime)
                .setText(R.id.tvAddress, "${item.county}${item.detailedAddress}")
        holder.convertView.setOnClickListener {
            ARouterUtil.navigation(mContext,
                    "/pservice/PeripheralServiceDetailActivity",
                    "service_id", item.serviceId)
        }

        holder.getView<TextView>(R.id.tvTime).visibility = if (item.businessTime.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        val ivCall = holder.getView<ImageView>(R.id.ivCall)
        ivCall.visibility = if (item.phone.isNullOrEmpty()) View.GONE else View.VISIBLE
        ivCall.setOnClickListener {
            // One string may hold several numbers separated by '/'. For example, "A/B" splits into
            // two entries and shows a picker dialog, while a string without '/' gives one entry
            // and dials at once.
            val phone = item.phone.split("/")
            if (phone.size == 1) {
                callPhone(mContext, item.phone)
            } else {
                AlertDialog.Builder(mContext)
                        .setItems(phone.toTypedArray()) { dialog: DialogInterface?, which: Int ->
                            callPhone(mContext, phone[which])
                        }
                        .create().show()
            }
        }
    }

    /**
     * The single-number path and every dialog choice both end here, so all of them launch the
     * dialer the same way.
     */
    private fun callPhone(context: Context, phone: String) {
        // opens the dialer with the number filled in
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
