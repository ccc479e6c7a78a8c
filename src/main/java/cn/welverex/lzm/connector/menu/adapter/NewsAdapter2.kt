/*
 * Lists park news with a plain RecyclerView adapter. onCreateViewHolder inflates the news-item2
 * layout into a NewsViewHolder2, and onBindViewHolder hands the item at each position to bind,
 * which stores it and fills the rounded cover and the text fields. The click listener is installed
 * once per holder in init and reads whichever item was last bound, so after recycling a click
 * routes to 1801 for the row's current item.
 */
package cn.welverex.lzm.connector.menu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.bean.ParkNews
import cn.welverex.lzm.connector.route.RouterJumpUtil

/**
 * Desc: 园区资讯列表Adapter
 */
class NewsAdapter2(val context: Context, private val newsList: List<ParkNews>)
    : RecyclerView.Adapter<NewsAdapter2.NewsViewHolder2>() {
    private val inflater = LayoutInflater.from(context)

    class NewsViewHolder2 constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // This is null until the first bind, and the click listener ignores clicks while it is
        // null.
        private var park: ParkNews? = null
        private val tvTitle by lazy { itemView.findViewById<TextView>(R.id.tvTitle) }
        private val tvViews by lazy { itemView.findViewById<TextView>(R.id.tvViews) }
        private val tvComment by lazy { itemView.findViewById<TextView>(R.id.tvComment) }
        private val tvLike by lazy { itemView.findViewById<TextView>(R.id.tvLike) }
        private val ivImg by lazy { itemView.findViewById<ImageView>(R.id.ivImg) }

        // This returns the same ParkNews through apply. Inside the block, this is the item, so the
        // holder's field is set through the qualified this.
        fun bind(park: ParkNews) = park.apply {
            this@NewsViewHolder2.park = this
            ivImg.loadRound(this.coverImg, 4) {
                placeholder(R.mipmap.placeholder_banner)
                error(R.mipmap.placeholder_banner)
            }
            tvTitle.text = this.title
            tvViews.text = this.viewNum.toString()
            tvComment.text = this.commentNum.toString()
            tvLike.text = this.likeNum.toString()
        }

        init {
            //点击项时跳转到详情页面
            itemView.setOnClickListener {
                park?.run {
                    RouterJumpUtil.onJump(itemView.context, 1801, JumpEntity(1801, this.discoveryId))
                }
            }
        }
    }

    /**
     * Adapter
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder2 {
        val view = inflater.inflate(R.layout.connector_item_news_item2, parent, false)
        return NewsViewHolder2(view)
    }

    override fun getItemCount() = newsList.size

    override fun onBindViewHolder(holder: NewsViewHolder2, position: Int) {
        val item = newsList[position]
        holder.bind(item)
    }

}
