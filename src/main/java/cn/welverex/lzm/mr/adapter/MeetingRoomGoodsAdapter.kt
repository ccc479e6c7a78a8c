/*
 * Shows the value-added services that can be booked with a meeting room, one row each with a
 * rounded cover image, name, coloured price and a quantity control. The adapter inflates each row
 * and passes its MeetingRoomService to the holder's bind, which keeps that object as the holder's
 * current service. A tap on the row opens a details dialog for that service. Quantity changes from
 * AddGoodsView are written straight back into its serviceNum, so the list passed in also holds the
 * chosen counts.
 */
package cn.welverex.lzm.mr.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.MeetingRoomService
import cn.welverex.lzm.mr.getColorTextPrice
import cn.welverex.lzm.mr.ui.dialog.ServiceDetailsDialog
import cn.welverex.lzm.mr.view.AddGoodsView

/**
 * <pre>
 * desc   : 会议室预定 增值服务
 * </pre>
 */
class MeetingRoomGoodsAdapter(val activity: FragmentActivity, rooms: List<MeetingRoomService>) :
    RecyclerView.Adapter<MeetingRoomGoodsAdapter.MeetingServiceHolder>() {

    private val services: List<MeetingRoomService> = rooms
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    class MeetingServiceHolder(private val activity: FragmentActivity, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        // Null until the first bind, so the click and quantity listeners set up in init do nothing
        // before then. After a rebind they act on the newly bound service, which lets a recycled
        // row update the right item.
        private var service: MeetingRoomService? = null

        private val ivCover: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv) }
        private val tvName: TextView by lazy { itemView.findViewById<TextView>(R.id.tvServiceName) }
        private val tvPrice: TextView by lazy { itemView.findViewById<TextView>(R.id.tvPrice) }
        private val addGoods: AddGoodsView by lazy { itemView.findViewById<AddGoodsView>(R.id.viewAddGoods) }

        init {
            itemView.setOnClickListener {
                // 点击，查看详情
                service?.let { s ->

                    // 如果 有tag为ServiceDetailsDialog.TAG的dialog 则先移除
                    val t = ServiceDetailsDialog.TAG
                    (activity.supportFragmentManager.findFragmentByTag(t) as? ServiceDetailsDialog)?.let {
                        // Any dialog already shown under the same tag is removed synchronously
                        // before the new one is shown, so at most one details dialog carries that
                        // tag. Allowing state loss lets this run even after the activity state has
                        // been saved.
                        activity.supportFragmentManager.beginTransaction().apply {
                            remove(it)
                        }.commitNowAllowingStateLoss()
                    }

                    ServiceDetailsDialog()
                        .show(activity.supportFragmentManager, t, s)
                }
            }

            // 商品数量改变
            addGoods.setGoodsNumListener { nums ->
                service?.serviceNum = nums
            }

        }

        fun bind(service: MeetingRoomService) {
            this.service = service

            ivCover.loadRound(service.image, 4) {
                placeholder(cn.welverex.lzm.common.R.mipmap.placeholder_banner)
                error(cn.welverex.lzm.common.R.mipmap.placeholder_banner)
            }

            tvName.text = "${service.serviceName}"
            tvPrice.text = service.price.getColorTextPrice(activity, 12, 16)
            // The control is seeded from the stored count, so a recycled row shows this service's
            // quantity and not the quantity of the row it showed before.
            addGoods.bind(service.serviceNum)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingServiceHolder {

        // The view is not attached to the parent here because RecyclerView adds each holder's view
        // itself.
        val view = inflater.inflate(R.layout.item_meeting_goods_service, parent, false)
        return MeetingServiceHolder(activity, view)
    }

    override fun onBindViewHolder(holder: MeetingServiceHolder, position: Int) {
        holder.bind(services[position])
    }

    override fun getItemCount(): Int {
        return services.size
    }
}
