/*
 * Binds a mixed list of news entries and company-style menu entries into one row layout, choosing
 * the binding by runtime type. Both kinds show a title, a formatted timestamp and a rounded image
 * with radius 2. They navigate differently: news rows call RouterJumpUtil.onJump with their own
 * jump type, while menu rows build a MenuItem and call onMenuItemJump.
 */
package cn.welverex.lzm.pservice.adapter

import android.content.Context
import android.widget.ImageView

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.data.dto.CompanyStyleMenuEntity
import cn.welverex.lzm.pservice.data.dto.ServiceNewsEntity

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 服务资讯Adapter
 */
class ServiceNewsAdapter(context: Context, data: MutableList<Any>) : CommonAdapter<Any>(context, R.layout.item_service_news_layout, data) {
    override fun convert(holder: ViewHolder, item: Any, position: Int) {
        when (item) {
            is ServiceNewsEntity -> {
                holder.setText(R.id.tvTitle, item.title)
                        .setText(R.id.tvTime, TimeUtil.formatDataAccurateSecond(item.publishTime))


                holder.getView<ImageView>(R.id.iv).loadRound(item.coverImg, 2)
                holder.convertView.setOnClickListener {
                    RouterJumpUtil.onJump(mContext,
                            item.jumpType,
                            JumpEntity(item.jumpType, if (item.jumpType == 1612) item.infoId else item.jumpId))
                }
                // Only jump types 1901 and 2901 show the type badge, each with its own image.
                // Otherwise the badge is hidden explicitly, because row views are reused between
                // items.
                when (item.jumpType) {
                    1901 -> {
                        holder.setVisible(R.id.ivInfoType, true)
                        holder.getView<ImageView>(R.id.ivInfoType).setImageResource(R.mipmap.pservice_activity)
                    }
                    2901 -> {
                        holder.setVisible(R.id.ivInfoType, true)
                        holder.getView<ImageView>(R.id.ivInfoType).setImageResource(R.mipmap.pservice_fill_form)
                    }
                    else -> {
                        holder.setVisible(R.id.ivInfoType, false)
                    }
                }

            }
            is CompanyStyleMenuEntity -> {
                // Hidden because a reused row may still carry a badge from a news item.
                holder.setVisible(R.id.ivInfoType, false)
                holder.setText(R.id.tvTitle, item.menuName)
                        .setText(R.id.tvTime, TimeUtil.formatDataAccurateSecond(item.createdAt))


                holder.getView<ImageView>(R.id.iv).loadRound(item.iconUrl, 2)
                holder.convertView.setOnClickListener {
                    // A new MenuItem with the fixed jump type 1602 carries this entry's id and
                    // name into the menu routing path.
                    val menuItem = MenuItem()
                    menuItem.jumpType = 1602
                    menuItem.menuId = item.menuId
                    menuItem.title = item.menuName
                    RouterJumpUtil.onMenuItemJump(mContext, menuItem)
                }
            }
        }
    }
}
