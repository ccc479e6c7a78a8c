/*
 * Shows meeting room services in a RecyclerView, one row per service with a rounded cover, name,
 * coloured price and a selection icon. The adapter inflates the row layout for each holder and
 * passes the service at that position to the holder's bind, which keeps it and fills the views.
 * Tapping a row opens a details dialog for its service, and tapping the icon flips the service's
 * serviceNum between 0 and 1 and redraws the icon.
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

import com.qmuiteam.qmui.kotlin.onClick

class MeetingRoomAdditionAdapter(private val activity: FragmentActivity, rooms: List<MeetingRoomService>) : RecyclerView.Adapter<MeetingRoomAdditionAdapter.MeetingServiceHolder>() {

    /**
     * Holds the caller's list, so toggles made on its items are seen again on rebind.
     */
    private val services: List<MeetingRoomService> = rooms
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingServiceHolder {
        return MeetingServiceHolder(activity, inflater.inflate(R.layout.item_meeting_addition_service, parent, false))
    }

    override fun onBindViewHolder(holder: MeetingServiceHolder, position: Int) {
        holder.bind(services[position])
    }

    override fun getItemCount(): Int = services.size

    class MeetingServiceHolder(private val activity: FragmentActivity, itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up on first use and then cached for the holder's life.
         */
        private val ivCover: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv) }
        private val tvName: TextView by lazy { itemView.findViewById<TextView>(R.id.tvServiceName) }
        private val tvPrice: TextView by lazy { itemView.findViewById<TextView>(R.id.tvPrice) }
        private val ivSelected: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivSelected) }
        /**
         * Null until the first bind, so clicks before then do nothing, and each rebind replaces
         * it.
         */
        private var service: MeetingRoomService? = null

        init {
            itemView.onClick {
                service?.apply {
                    val tag = ServiceDetailsDialog.TAG
                    // The as? cast gives null when nothing is under the tag or the fragment has
                    // another type.
                    val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as? ServiceDetailsDialog
                    // Drop any details dialog that is still attached before showing a new one
                    dialog?.let { existing ->
                        activity.supportFragmentManager.beginTransaction().apply {
                            remove(existing)
                            // Removal runs at once, so the old fragment is gone before show adds
                            // one under the same tag.
                            commitNowAllowingStateLoss()
                        }
                    }

                    // Inside apply, this is the bound service, which the dialog receives.
                    ServiceDetailsDialog().show(activity.supportFragmentManager, tag, this)
                }
            }

            ivSelected.onClick {
                service?.apply {
                    // The bean is changed in place; 0 becomes 1, while any other count, such as 3,
                    // becomes 0.
                    serviceNum = if (serviceNum == 0) 1 else 0
                    select(serviceNum)
                }
            }
        }

        fun bind(service: MeetingRoomService) {
            this.service = service

            ivCover.loadRound(service.image, 4) {
                placeholder(cn.welverex.lzm.common.R.mipmap.placeholder_banner)
                error(cn.welverex.lzm.common.R.mipmap.placeholder_banner)
            }

            tvPrice.text = service.price.getColorTextPrice(activity, 12, 16)
            tvName.text = "${service.serviceName}"

            select(service.serviceNum)
        }

        private fun select(serviceNum: Int) {
            // Only 0 shows the unselected icon; every other value shows selected.
            ivSelected.setImageResource(if (serviceNum == 0) R.mipmap.mr_icon_unselected else R.mipmap.mr_icon_selected)
        }

    }
}
