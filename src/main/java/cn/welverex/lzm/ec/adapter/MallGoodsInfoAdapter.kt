/*
 * Shows a shop's goods in a RecyclerView list and lets the user change each item's cart count
 * straight from the list. setData holds the goods, the shop and a flag for whether the cart is
 * enabled, then redraws every row. Each bind fills one row's text, image and cart controls from
 * its GoodsItem. It also fits one ItemListener to the row and its buttons. The add and reduce
 * buttons write counts through ShopCartItemDb and copy them back onto the GoodsItem. Every tap is
 * passed on to the GoodsClickListener with a numeric code.
 */
package cn.welverex.lzm.ec.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.holder.MallGoodsHolder
import cn.welverex.lzm.ec.data.bean.GoodsItem
import cn.welverex.lzm.ec.data.bean.ShopInfo
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.dialog.SelectFormatDialog

import coil.Coil
import coil.request.LoadRequestBuilder

import com.qmuiteam.qmui.util.QMUIDisplayHelper

@SuppressLint("SetTextI18n")
class MallGoodsInfoAdapter(
    private val mContext: Context,
    private val showSelectFormatDialog: SelectFormatDialog.ShowSelectFormatDialog?
) : RecyclerView.Adapter<MallGoodsHolder>() {
    /**
     * Read by the add, reduce and select-format handlers through !!, so it must not be null when
     * those buttons are used.
     */
    private var shopInfo: ShopInfo? = null
    private var data: List<GoodsItem> = ArrayList()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var clickListener: GoodsClickListener? = null
    private var isEnableShopCart = true

    /**
     * Returns the list last given to setData, or an empty list before the first call.
     */
    fun getData(): List<GoodsItem> = data

    fun setData(
        infos: List<GoodsItem>,
        shopInfo: ShopInfo?,
        isEnableShopCart: Boolean
    ) {
        this.shopInfo = shopInfo
        data = infos
        this.isEnableShopCart = isEnableShopCart
        // Every row is rebound, so a new isEnableShopCart or shopInfo takes effect on all visible
        // rows at once.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MallGoodsHolder {
        val view = layoutInflater.inflate(R.layout.ec_item_goods_in_mall, parent, false)

        // Replaces the inflated params so the row spans the full list width and is only as tall as
        // its content.
        view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        return MallGoodsHolder(view)
    }

    override fun onBindViewHolder(holder: MallGoodsHolder, position: Int) {
        val item = data[position]
        val goodsInfo = item.goodsInfo

        ViewUtil.setTextView(holder.tvName, goodsInfo.goodsName)
        holder.tvDiscountPrice.text = SpannableString(
            "${ResUtil.str(R.string.rmb_mark)}${goodsInfo.discountPrice.toYuan()}"
        ).apply {
            // The span covers index 0 up to 1, the first character of the string, where the
            // rmb_mark text starts, so only that leading character is drawn at 10dp.
            setSpan(
                AbsoluteSizeSpan(QMUIDisplayHelper.dpToPx(10)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.tvOriginalPrice.setTextPrice(goodsInfo.salePrice.toFloat(), true)
        ViewUtil.setTextView(holder.tvSaleNum, "销量${goodsInfo.sales}")
        // A non-zero limitNum takes precedence, so the row shows the per-person limit instead of
        // the stock.
        ViewUtil.setTextView(
            holder.tvStockNum, if (goodsInfo.limitNum != 0) {
                "每人限购${goodsInfo.limitNum}"
            } else {
                "剩余库存${goodsInfo.stock}"
            }
        )

        // Set on every bind because holders are recycled. Strike-through is added to the flags
        // already set on the paint.
        holder.tvOriginalPrice.paint.flags = holder.tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // The cover image is requested again on each bind so that a recycled holder does not keep
        // the previous item's picture.
        val context = holder.ivImg.context
        Coil.imageLoader(context)
            .execute(LoadRequestBuilder(context).data(goodsInfo.coverImg).target(holder.ivImg).build())

        //选择点击
        val listener = ItemListener(position, item)
        // One listener serves the whole row and all three buttons; onClick tells them apart by
        // view id, and it captures the bind-time position and item.
        holder.apply {
            itemView.setOnClickListener(listener)
            tvAdd.setOnClickListener(listener)
            tvReduce.setOnClickListener(listener)
            tvSelectFormat.setOnClickListener(listener)
        }

        // Items with stock of 0 or less hide every cart control and show tv_hall_goods_tip
        // instead.
        if (item.goodsInfo.stock > 0) {
            holder.tv_hall_goods_tip.visibility = View.GONE
            if (item.goodsInfo.hasMultiSpecs) {
                // INVISIBLE rather than GONE keeps the space of the add and reduce controls, so
                // the select-format button replaces them without moving the layout.
                holder.ll_operate.visibility = View.INVISIBLE
                holder.tvSelectFormat.visibility = View.VISIBLE
                holder.tvFormatNum.visibility =
                    if (item.shopCartNum > 0) View.VISIBLE else View.GONE
                holder.tvFormatNum.text = item.shopCartNum.toString()
            } else {
                holder.ll_operate.visibility = View.VISIBLE
                holder.tvSelectFormat.visibility = View.GONE
                holder.tvFormatNum.visibility = View.GONE
                // With a count of 0, the reduce button and the number are hidden but keep their
                // space, and the background is cleared so that a recycled row does not keep the
                // c11 color.
                if (item.shopCartNum > 0) {
                    holder.ll_operate.setBackgroundColor(mContext.resources.getColor(R.color.c11))
                    holder.tvReduce.visibility = View.VISIBLE
                    holder.tvNum.text = item.shopCartNum.toString()
                    holder.tvNum.visibility = View.VISIBLE
                } else {
                    holder.ll_operate.background = null
                    holder.tvReduce.visibility = View.INVISIBLE
                    holder.tvNum.visibility = View.INVISIBLE
                }
            }
        } else {
            holder.ll_operate.visibility = View.INVISIBLE
            holder.tvSelectFormat.visibility = View.GONE
            holder.tvFormatNum.visibility = View.GONE
            holder.tv_hall_goods_tip.visibility = View.VISIBLE
        }
        //加号
        if (item.shopCartNum >= item.goodsInfo.stock) {
            // Enabled is set from shopCartNum >= stock. For example, a cart count of 3 with stock
            // 3 disables the button, and so does stock 0 with count 0.
            holder.tvAdd.setBackgroundResource(R.mipmap.ec_shop_cart_ic_add_disable)
            holder.tvAdd.isEnabled = false
        } else {
            holder.tvAdd.setBackgroundResource(R.mipmap.ec_shop_cart_ic_add_enable)
            holder.tvAdd.isEnabled = true
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setClickListener(clickListener: GoodsClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * 处理点击事件--》继续向上转发
     */
    inner class ItemListener(val position: Int, val goodsItem: GoodsItem) :
        View.OnClickListener {
        override fun onClick(view: View) {
            // With no listener set, every tap is dropped, including add and reduce, so the cart is
            // not changed either.
            clickListener ?: return

            // Codes sent upward: 999 when the add limit is reached, 1 after an add, -1 after a
            // reduce, 2 after the format dialog reports back, and 0 for a tap on the row itself.
            when (view.id) {

                R.id.tv_add -> {
                    //加号
                    // With the cart disabled the tap is ignored before shopInfo is read.
                    if (!isEnableShopCart)
                        return
                    val item =
                        ShopCartItemDb.getOrCreate(shopInfo!!.shopId, goodsItem.goodsInfo)
                    item.shopType = shopInfo!!.type
                    item.shopName = shopInfo!!.shopName
                    // The effective cap is the smaller of limitNum and stock when a limit is set.
                    // For example, limit 5 with stock 3 gives 3, and limit 0 with stock 8 gives 8.
                    val limitNum = if (item.limitNum != 0) {
                        if (item.limitNum > item.stock) item.stock else item.limitNum
                    } else {
                        item.stock
                    }
                    if (item.goodsNum >= limitNum) {
                        //数量已达上限时通知上级进行相关操作
                        clickListener!!.onClick(999, position, goodsItem.goodsInfo, view)
                    } else {
                        item.goodsNum = (item.goodsNum + 1)
                        // When the save is refused, a toast is shown and the method returns early,
                        // so shopCartNum, the listener and the row are left unchanged.
                        if (!ShopCartItemDb.save(item)) {
                            TipManager.showToast(mContext, "购物车已达上限")
                            return
                        }
                        // The row's model is updated before notifyItemChanged, so the rebind reads
                        // the new count and updates the reduce button, the number and the add
                        // button.
                        goodsItem.shopCartNum = item.goodsNum
                        clickListener!!.onClick(1, position, goodsItem.goodsInfo, view)
                        notifyItemChanged(position)
                        EventCollectUtil.onEventValue(
                            mContext,
                            "mall_goods_add_shop_cart",
                            goodsItem.goodsInfo.goodsId
                        )
                    }
                }
                R.id.tv_reduce -> {
                    //减号
                    if (!isEnableShopCart)
                        return
                    val item =
                        ShopCartItemDb.getOrCreate(shopInfo!!.shopId, goodsItem.goodsInfo)

                    // The count is clamped at zero. For example, 0 minus 1 gives -1, which fails
                    // takeIf, and the count stays 0.
                    item.goodsNum = (item.goodsNum - 1)
                        .takeIf { i -> i >= 0 } ?: 0

                    ShopCartItemDb.save(item)

                    goodsItem.shopCartNum = item.goodsNum
                    clickListener!!.onClick(-1, position, goodsItem.goodsInfo, view)
                    notifyItemChanged(position)
                }
                // The dialog is given the shop's type and name. Code 2 is sent each time its
                // onAddListener fires, whatever value success has.
                R.id.tv_select_format -> {
                    //选规格
                    showSelectFormatDialog?.show(
                        goodsItem.goodsInfo,
                        shopInfo!!.type,
                        shopInfo!!.shopName,
                        1,
                        object : SelectFormatDialog.OnAddShoppingCartListener {
                            override fun onAddListener(success: Boolean) {
                                clickListener?.onClick(
                                    2,
                                    position,
                                    goodsItem.goodsInfo,
                                    view
                                )
                            }
                        }
                    )
                }

                else ->
                    //内容
                    clickListener!!.onClick(0, position, goodsItem.goodsInfo, view)
            }
        }
    }

}
