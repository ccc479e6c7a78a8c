/*
 * Shows one recommended goods entry with a rounded cover, a struck-through original price and a
 * half-transparent pressed state. init inflates the layout, strikes the original price and
 * installs the click jump. initData stores the Goods the click handler reads and fills the texts,
 * passing the discounted price through getPriceText. That function shrinks everything from the
 * first dot onward. A tap before initData does nothing.
 */
package cn.welverex.lzm.connector.menu.base

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.menu.bean.Goods
import cn.welverex.lzm.connector.route.RouterJumpUtil

import com.qmuiteam.qmui.util.QMUIDisplayHelper

/**
 * 推荐商品视图（圆角图片，价格小数部分缩小显示）
 */
class RecommendItemView2(context: Context) : ConstraintLayout(context) {

    /**
     * Set by initData and read by the click listener, which does nothing while it is null.
     */
    private var goods: Goods? = null
    /**
     * The lazy lookups are only valid after the layout is inflated in init.
     */
    private val ivGoods:ImageView by lazy { findViewById(R.id.ivGoods) }
    private val tvGoodsName:TextView by lazy { findViewById(R.id.tvGoodsName) }
    private val tvGoodsPrice:TextView by lazy { findViewById(R.id.tvGoodsPrice) }
    private val tvGoodsOriginalPrice:TextView  by lazy { findViewById(R.id.tvGoodsOriginalPrice) }
    init {
        layoutParams= LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.connector_item_recommend_goods_layout2,this,true)
        // Keeps the existing paint flags and adds strike-through for the original price.
        tvGoodsOriginalPrice.paint.flags=  tvGoodsOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        setOnClickListener {
            goods?.let {
                // 按店铺类型跳转到不同的商品详情页
                val goodsType= if (it.shopType==1) {
                    1712
                } else {
                    1722
                }
                RouterJumpUtil.onJump(
                    context,
                    goodsType,
                    JumpEntity(goodsType,it.goodsId)
                )
            }
        }
    }



    fun initData(goods: Goods) {
        this.goods=goods
        // Loads the cover through the rounded-image helper with a corner argument of 8.
        ivGoods.loadRound(goods.coverImg,8)
        tvGoodsName.text= goods.goodsName
        // Only the discounted price gets the smaller decimal span, and the original price stays
        // plain.
        tvGoodsPrice.text= getPriceText(PriceUtil.toYuanWithSymbol(goods.discountPrice))
        tvGoodsOriginalPrice.text= PriceUtil.toYuanWithSymbol(goods.salePrice)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // A view that is disabled, not clickable or not focusable keeps full opacity even though
        // super still records the pressed state.
        if (isEnabled && isClickable && isFocusable) { // 有效时再设置按压时候的状态
            // Half opacity while pressed, and back to full on release.
            alpha=(if (pressed) 0.5F else 1F)
        }
    }

    /**
     * For a string such as "12.50", "12" keeps the TextView's size and ".50" is drawn at 10sp,
     * because the span runs from the first dot to the end.
     */
    private fun getPriceText(price: String?): SpannableStringBuilder {
        val builder = SpannableStringBuilder(price)
        // A null price or one without a dot gives -1, so the builder is returned unstyled.
        val index= price?.indexOf('.') ?: -1
        if(index >= 0){
            // The !! below holds because the index is non-negative only when price is non-null. A
            // failure is printed, and the unstyled builder is still returned.
            try {
                builder.setSpan(
                    AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(context, 10)), index,
                    price!!.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return builder
    }

}
