/*
 * RecyclerView adapter for a goods grid or list, built on CommonAdapter with the layout
 * ec_item_goods. For each GoodsInfo, convert loads the cover with Coil, shows a placeholder image
 * while loading or on error, and fills the name, discount price, struck-through sale price and
 * sales count.
 */
package cn.welverex.lzm.ec.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.GoodsInfo

import coil.Coil
import coil.request.LoadRequestBuilder

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class GoodsAdapter(
    var context: Context,
    var goods: MutableList<GoodsInfo>
) :
    CommonAdapter<GoodsInfo>(context, R.layout.ec_item_goods, goods) {

    /**
     * Called for each bound row; recycled holders are fully overwritten, so no value from an
     * earlier item stays visible.
     */
    override fun convert(holder: ViewHolder, t: GoodsInfo, position: Int) {
        (holder.getView<ImageView>(R.id.iv_goods_img)).run {
            val builder = LoadRequestBuilder(this.context).data(t.coverImg).target(this)
            // The same empty-product image is used while the cover loads and when it fails or is
            // missing.
            builder.error(R.mipmap.placeholder_empty_product)
            builder.placeholder(R.mipmap.placeholder_empty_product)
            Coil.imageLoader(this.context).execute(builder.build())
        }
        holder.setText(R.id.tv_goods_name, t.goodsName)
        holder.setText(R.id.tv_goods_discount_price, PriceUtil.toYuan(t.discountPrice))
        (holder.getView<TextView>(R.id.tv_goods_original_price)).paint.apply {
            flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        holder.setText(R.id.tv_goods_original_price, PriceUtil.toYuanWithSymbol(t.salePrice))
        // Sales is turned into text with a template, since a number passed to setText would be
        // read as a resource id.
        holder.setText(R.id.tv_sales_num, "${t.sales}")
    }

}
