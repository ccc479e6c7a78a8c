/*
 * Shows a list of ParkNews items in a RecyclerView. refresh copies the given items into the
 * adapter's own list and redraws every row. Each row is inflated from one news layout, and the
 * view holder fills in the title, three counts and a rounded cover image. The holder keeps the
 * item it last bound, so a tap on the row jumps with code 1801 and that item's discoveryId.
 */
package cn.welverex.tairan.index.adapter.factory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getVisitString
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.connector.menu.bean.ParkNews
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.tairan.R

internal class TrNewsAdapter (

        private val dataList: MutableList<ParkNews> = ArrayList()
) : RecyclerView.Adapter<TrNewsAdapter.TrNewsViewHolder>() {

    /**
     * 刷新列表数据
     */
    fun refresh(list: List<ParkNews>) {
        // The copy is skipped when the list passed in equals the stored one. This also stops the
        // adapter's own list from being cleared and then copied into itself, which would leave it
        // empty.
        if (list != dataList) {
            dataList.clear()
            dataList.addAll(list)
        }
        // Runs even when nothing was copied, so calling refresh with the same data still redraws
        // all rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrNewsViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.tairan_menu_item_news, parent, false)
        return TrNewsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: TrNewsViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    class TrNewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var news: ParkNews? = null

        private val tvTitle by lazy { itemView.findViewById<TextView>(cn.welverex.lzm.mr.R.id.tvTitle) }
        private val tvLike by lazy { itemView.findViewById<TextView>(R.id.tvLike) }
        private val tvComment by lazy { itemView.findViewById<TextView>(R.id.tvComment) }
        private val tvView by lazy { itemView.findViewById<TextView>(R.id.tvView) }
        private val iv by lazy { itemView.findViewById<ImageView>(R.id.iv) }

        init {
            // The listener is set once per holder and reads the field at click time, so it uses
            // whatever item was bound last; a tap before any bind does nothing.
            itemView.setOnClickListener {
                val news = news
                if (news != null) {
                    RouterJumpUtil.onJump(itemView.context, 1801, JumpEntity(
                            1801,
                            news.discoveryId
                    ))
                }
            }
        }

        fun bind(news: ParkNews, position: Int) {
            this.news = news
            val params = iv.layoutParams as ConstraintLayout.LayoutParams
            // The margin is set on every bind because holders are reused across positions. The
            // first row gets no top gap and every later row gets 20dp.
            if (position == 0) {
                params.topMargin = 0
            } else {
                params.topMargin = dp2px(iv.context, 20)
            }
            iv.layoutParams = params
            tvTitle.text = news.title
            tvLike.text = news.likeNum.getVisitString()
            tvComment.text = news.commentNum.getVisitString()
            tvView.text = news.viewNum.getVisitString()
            // The placeholder shows while the cover loads and also stays if loading fails.
            iv.loadRound(news.coverImg, 4, {
                error(R.drawable.bg_placeholder)
                placeholder(R.drawable.bg_placeholder)
            })
        }

    }
}
