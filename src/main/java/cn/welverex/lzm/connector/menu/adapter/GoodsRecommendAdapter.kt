/*
 * Binds each recommended Goods into a recycled list row: the CommonAdapter base inflates the
 * recommend-goods layout and calls convert for every position. Convert loads the cover image with
 * Coil, fills in the name, current price and original price, and sets a row click that routes to a
 * detail page through RouterJumpUtil. The click listener captures the goods from the current bind,
 * so a recycled row jumps for the item last bound to it.
 */
package cn.welverex.lzm.connector.menu.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.bean.Goods
import cn.welverex.lzm.connector.route.RouterJumpUtil

import coil.Coil
import coil.request.LoadRequestBuilder

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Desc: 推荐商品列表适配器
 */
class GoodsRecommendAdapter(val context: Context, goodsList: List<Goods>)
    : CommonAdapter<Goods>(context, R.layout.connector_item_recommend_goods_layout, goodsList) {

    override fun convert(holder: ViewHolder, goods: Goods, position: Int) {
        holder.getView<ImageView>(R.id.ivGoods).let {
            //加载图片
            Coil.imageLoader(it.context).execute(LoadRequestBuilder(it.context).data(goods.coverImg).target(it).build())
        }
        //商品名称
        holder.setText(R.id.tvGoodsName, goods.goodsName)
        //商品现价
        holder.setText(R.id.tvGoodsPrice, PriceUtil.toYuanWithSymbol(goods.discountPrice))
        //商品原价
        holder.setText(R.id.tvGoodsOriginalPrice, PriceUtil.toYuanWithSymbol(goods.salePrice))
        // This assignment adds strike-through to the flags already set on this paint.
        holder.getView<View>(R.id.tvGoodsOriginalPrice).let {
            (it as TextView).paint.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG   //设置中划线
        }

        //跳转商品详情
        holder.convertView.setOnClickListener {
            //跳转到商品详情，跳转码按店铺类型区分
            val shopType = goods.shopType
            // Shop type 1 selects jump code 1712, and any other value, such as 2, selects 1722.
            // The same code is passed both as the route and inside the JumpEntity.
            val code = if (shopType == 1) 1712 else 1722
            RouterJumpUtil.onJump(context, code, JumpEntity(code, goods.goodsId))
        }
    }

}
