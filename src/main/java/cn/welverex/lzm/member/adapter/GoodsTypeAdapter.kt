/*
 * Binds each goods group entry to a row that shows its icon, loaded from iconUrl, and its group
 * name. The row background comes from the type passed at construction.
 */
package cn.welverex.lzm.member.adapter

import android.content.Context
import android.widget.ImageView
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.IntegralGoodsGroupEntity
import coil.api.load
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class GoodsTypeAdapter(
        context: Context,
        data: List<IntegralGoodsGroupEntity>,
        private val type: Int) : CommonAdapter<IntegralGoodsGroupEntity>(context, R.layout.item_goods_type_layout, data) {
    override fun convert(holder: ViewHolder, t: IntegralGoodsGroupEntity, position: Int) {
        // Type 0 gets color c11, and every other value, including negative ones, gets c8.
        if (type == 0) {
            holder.convertView.setBackgroundColor(mContext.resources.getColor(R.color.c11))
        } else {
            holder.convertView.setBackgroundColor(mContext.resources.getColor(R.color.c8))
        }
        val ivIcon: ImageView = holder.getView(R.id.iv)
        ivIcon.load(t.iconUrl)
        holder.setText(R.id.tv, t.groupName)
    }
}
