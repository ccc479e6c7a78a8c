/*
 * Fills park-news rows for a CommonAdapter list. For each item, convert writes the title, the
 * like, comment and view counts, and a formatted publish time, hides the divider on the last row,
 * loads the cover with Coil, and makes the row open route 1801 with the item's discoveryId.
 */
package cn.welverex.lzm.connector.menu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.bean.ParkNews
import cn.welverex.lzm.connector.route.RouterJumpUtil

import coil.Coil
import coil.request.LoadRequestBuilder

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Desc: 园区资讯列表Adapter
 */
class NewsAdapter(val context: Context, private val newsList: List<ParkNews>)
    : CommonAdapter<ParkNews>(context, R.layout.connector_item_news_item, newsList) {

    override fun convert(holder: ViewHolder, news: ParkNews, position: Int) {
        val dividerView = holder.getView<View>(R.id.divider_view)
        holder
                .setText(R.id.title_tv, news.title)
                .setText(R.id.like_tv, news.likeNum.toString())
                .setText(R.id.comment_tv, news.commentNum.toString())
                .setText(R.id.viewer_tv, news.viewNum.toString())
                .setText(R.id.time_tv, TimeUtil.getTimeFormat(news.publishTime))
        // The check uses the size of the list given at construction, so with 5 items only position
        // 4 loses its divider. Rows are not rebound here when that list changes, so each row
        // reflects the size at the time it was bound.
        ViewUtil.visibility(dividerView, position != (newsList.size - 1))   //显示/隐藏分割线

        //加载图片
        holder.getView<ImageView>(R.id.image_iv).let {
            Coil.imageLoader(it.context).execute(LoadRequestBuilder(it.context).data(news.coverImg).target(it).build())
        }
        //点击项时跳转到详情页面
        holder.convertView.setOnClickListener { RouterJumpUtil.onJump(context, 1801, JumpEntity(1801, news.discoveryId)) }
    }

}
