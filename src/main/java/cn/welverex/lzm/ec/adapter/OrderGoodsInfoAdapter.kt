/*
 * Binds each OrderDetail of an order to one goods row: name, spec description and quantity as
 * text, the discount and sale prices through setTextPrice, and the cover image through the shared
 * Coil loader. The sale price is drawn struck through. A tap anywhere on the row opens
 * GoodsItemDetailActivity for that goods id, using the Context given to the constructor.
 */
package cn.welverex.lzm.ec.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.ui.GoodsItemDetailActivity
import coil.request.LoadRequestBuilder
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.File

class OrderGoodsInfoAdapter(private val context: Context, datas: List<OrderDetail>?)
    : CommonAdapter<OrderDetail>(context, R.layout.ec_item_order_goods_info, datas) {
    override fun convert(holder: ViewHolder, entity: OrderDetail, position: Int) {
        //商品名称
        holder.setText(R.id.tvGoodsName, entity.goodsName)
                .setText(R.id.tvGoodsDes,entity.goodsSpecsDesc)
                .setText(R.id.tvGoodsNum,"x${entity.goodsNum}")

        val tvGoodsDiscountPrice:TextView = holder.getView(R.id.tvGoodsDiscountPrice)
        tvGoodsDiscountPrice.setTextPrice(entity.discountPrice, true)

        val tvGoodsOriginalPrice:TextView = holder.getView(R.id.tvGoodsOriginalPrice)
        tvGoodsOriginalPrice.setTextPrice(entity.salePrice, true)
        // OR-ing the flag keeps the paint's other flags set. Setting a bit that is already set
        // changes nothing, so a recycled row that already has the strike-through stays the same.
        tvGoodsOriginalPrice.paint.apply {
            flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        //商品宣传
        val ivGoods:ImageView = holder.getView(R.id.ivGoods)
        entity.coverImg.let {
            val imageLoader = UiUtils.coilLoader
            // A cover string that FileUtl.isLocalPath accepts is wrapped in a File so Coil reads
            // it from disk. Any other value is handed to Coil as a plain string. In both cases the
            // placeholder shows while loading and stays if the load fails.
            if (!it.isNullOrEmpty()) {
                if (FileUtl.isLocalPath(it)) {
                    imageLoader.execute(LoadRequestBuilder(ivGoods.context).data(File(it)).target(ivGoods).apply {
                        placeholder(R.drawable.bg_placeholder)
                        error(R.drawable.bg_placeholder)
                    }.build())
                } else {
                    imageLoader.execute(LoadRequestBuilder(ivGoods.context).data(it).target(ivGoods).apply {
                        placeholder(R.drawable.bg_placeholder)
                        error(R.drawable.bg_placeholder)
                    }.build())
                }
            }
        }

        // The listener is replaced on every bind, so a recycled row opens the goods it shows now,
        // not the one it was first bound to.
        holder.convertView.setOnClickListener{
            GoodsItemDetailActivity.lunch(context,entity.goodsId)

        }

    }
}
