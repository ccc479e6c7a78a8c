/*
 * Shows one recommended goods entry as a full-width row with a struck-through original price. The
 * constructor inflates the layout and installs a click handler. initData later fills the cover,
 * name and both prices from a Goods and stores it for that handler. A tap before initData does
 * nothing. After it, the shop type selects the code passed to RouterJumpUtil along with the goods
 * id.
 */
package cn.welverex.lzm.connector.menu.base

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.bean.Goods
import cn.welverex.lzm.connector.route.RouterJumpUtil

import coil.api.loadAny

/**
 *  猜你喜欢的视图
 */
class RecommendItemView(context: Context) : ConstraintLayout(context) {

    /**
     * Stays null until initData runs, and the click listener skips the jump while it is null.
     */
    private var goods: Goods? = null
    /**
     * The lookups are lazy, so they must not be read before the inflate call in init attaches the
     * layout.
     */
    private val ivGoods:ImageView by lazy { findViewById(R.id.ivGoods) }
    private val tvGoodsName:TextView by lazy { findViewById(R.id.tvGoodsName) }
    private val tvGoodsPrice:TextView by lazy { findViewById(R.id.tvGoodsPrice) }
    private val tvGoodsOriginalPrice:TextView  by lazy { findViewById(R.id.tvGoodsOriginalPrice) }
    init {
        layoutParams= LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.connector_item_recommend_goods_layout,this,true)
        // ORs in the strike-through flag so the paint's other flags are kept.
        tvGoodsOriginalPrice.paint.flags=  tvGoodsOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        setOnClickListener {
            goods?.let {
                // 按店铺类型跳转到不同的商品详情页
                val goodsType= if (it.shopType==1) {
                    1712
                } else {
                    1722
                }
                // The same code is passed as the route type and again inside the JumpEntity with
                // the goods id.
                RouterJumpUtil.onJump(
                    context,
                    goodsType,
                    JumpEntity(goodsType,it.goodsId)
                )
            }
        }
    }



    /**
     * Each call replaces the goods that later clicks navigate to, so a reused view jumps to
     * whatever was bound last.
     */
    fun initData(goods: Goods) {
        this.goods=goods
        ivGoods.loadAny(goods.coverImg)
        tvGoodsName.text= goods.goodsName
        tvGoodsPrice.text= PriceUtil.toYuanWithSymbol(goods.discountPrice)
        tvGoodsOriginalPrice.text= PriceUtil.toYuanWithSymbol(goods.salePrice)
    }

}
