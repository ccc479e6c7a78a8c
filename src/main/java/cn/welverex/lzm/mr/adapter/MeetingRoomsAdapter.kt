/*
 * Lists meeting rooms with a cover, name, capacity and price, and reports taps on a row or its
 * reserve button through one settable callback. Each bind clears any earlier image load and starts
 * a Coil request for the first converted cover address. It then fills the text fields and attaches
 * one new ClickListener, holding that position and room, to both the row and the reserve button.
 * The listener tells the two apart by the clicked view's id. Because every click reads the current
 * callback, it can be set or replaced at any time.
 */
package cn.welverex.lzm.mr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.util.BannerUtil
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.MeetingRoom
import coil.Coil
import coil.request.LoadRequestBuilder
import coil.util.CoilUtils

/**
 * <pre>
 * desc   : 会议室列表
 * </pre>
 */
class MeetingRoomsAdapter(
    context: Context,
    rooms: List<MeetingRoom>,
) : RecyclerView.Adapter<MeetingRoomsAdapter.MeetingRoomHolder>() {
    class MeetingRoomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var ivCover: ImageView
        lateinit var tvName: TextView
        lateinit var tvSize: TextView
        lateinit var tvPrice: TextView
        lateinit var tvReserve: TextView
        init {
            ivCover = itemView.findViewById(R.id.kanner)
            tvName = itemView.findViewById(R.id.tvRoomName)
            tvSize = itemView.findViewById(R.id.tvSize)
            tvPrice = itemView.findViewById(R.id.tvPrice)
            tvReserve = itemView.findViewById(R.id.tvReserve)
        }
    }

    private val inflater: LayoutInflater
    private val meetingRooms: List<MeetingRoom>
    private var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingRoomHolder {
        val view = inflater.inflate(R.layout.item_meeting_room, parent, false)
        // Explicit params make every row full width and as tall as its content, whatever the
        // layout's root declares.
        val params = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        view.layoutParams = params
        return MeetingRoomHolder(view)
    }

    override fun onBindViewHolder(holder: MeetingRoomHolder, position: Int) {
        val room = meetingRooms[position]

        // Only the first converted image is loaded. A null or empty result leaves ivCover
        // empty, and a load still running from the row's last bind is cancelled.
        CoilUtils.clear(holder.ivCover)
        holder.ivCover.setImageDrawable(null)
        BannerUtil.convert(room.coverImg)?.takeIf { t -> t.isNotEmpty() }?.let { list ->
            val ivCover = holder.ivCover
            Coil.imageLoader(ivCover.context)
                .execute(LoadRequestBuilder(ivCover.context).data(list[0]).target(ivCover).build())
        }

        holder.tvName.text = room.roomName
        // A capacity of 12 shows as "12人".
        holder.tvSize.text = "${room.capacity}人"
        holder.tvPrice.text = room.priceDesc

        // The listener keeps the position from bind time, so the callback gets that index and
        // room.
        ClickListener(position, room).let {
            holder.itemView.setOnClickListener(it)
            holder.tvReserve.setOnClickListener(it)
        }
    }

    override fun getItemCount(): Int {
        return meetingRooms.size
    }

    inner class ClickListener(private val pos: Int, private val room: MeetingRoom) :
        View.OnClickListener {

        override fun onClick(v: View) {
            // Only the reserve button carries this id. A tap anywhere else on the row arrives with
            // the row view and is reported as TYPE_ITEM.
            if (v.id == R.id.tvReserve) {
                itemClickListener?.onItemClick(pos, room, OnItemClickListener.TYPE_RESERVE, v)
            } else {
                // item 点击
                itemClickListener?.onItemClick(pos, room, OnItemClickListener.TYPE_ITEM, v)
            }
        }
    }

    /**
     * Passing null clears the callback, and clicks are then ignored.
     */
    fun setItemClickListener(itemClickListener: OnItemClickListener?) {

        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {

        companion object {
            const val TYPE_ITEM = 0
            const val TYPE_RESERVE = 1
        }

        /**
         * item点击回调
         *
         * @param position   位置
         * @param room       会议室对象
         * @param type       是否是预定
         * @param itemView   view
         */
        fun onItemClick(position: Int, room: MeetingRoom, type: Int, itemView: View)
    }

    /**
     * Fills the two vals declared above. This runs after the property initializers, and
     * onCreateViewHolder needs inflater to be set.
     */
    init {
        meetingRooms = rooms
        inflater = LayoutInflater.from(context)
    }
}
