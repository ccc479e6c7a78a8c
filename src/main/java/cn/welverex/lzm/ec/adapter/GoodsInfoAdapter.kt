/*
 * Binds a list of goods items into RecyclerView rows and turns taps on a row into cart updates and
 * callbacks. setData stores the shop name and the cart switch, then hands the list to refreshData,
 * which rebinds every row. onBindViewHolder fills each row from a GoodsItem and attaches an
 * ItemListener that carries the row position and the item. The listener reads the cart entry from
 * ShopCartItemDb, changes its count, writes it back, copies the count into the GoodsItem and
 * rebinds that row, so the shown count follows the stored one. Each handled tap is also forwarded
 * to the GoodsClickListener with an integer code.
 */
package cn.welverex.lzm.ec.adapter

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil.setTextView
import cn.welverex.lzm.common.util.ViewUtil.showView
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.holder.GoodsHolder
import cn.welverex.lzm.ec.data.bean.GoodsItem
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.dialog.SelectFormatDialog

import coil.Coil
import coil.request.LoadRequestBuilder

/**
 * When showSelectFormatDialog is null, taps on the select-format button open nothing.
 */
class GoodsInfoAdapter(
    private val mContext: Context,
    private val showSelectFormatDialog: SelectFormatDialog.ShowSelectFormatDialog?
) : RecyclerView.Adapter<GoodsHolder>() {
    /**
     * Stays null until the first setData or refreshData call, so getItemCount returns 0 and
     * onBindViewHolder does nothing until then.
     */
    private var goodsInfos: MutableList<GoodsItem>? = null

    private val layoutInflater = LayoutInflater.from(mContext)
    private val indexMap = HashMap<Int, Int>()
    private var clickListener: GoodsClickListener? = null

    private var shopName: String? = null

    /**
     * When false, add and reduce taps return before touching the cart or the click listener.
     */
    private var isEnableShopCart = true

    /**
     * The shop name stored here is copied onto cart entries on add and passed to the format
     * dialog.
     */
    fun setData(infos: MutableList<GoodsItem>, shopName: String?, isEnableShopCart: Boolean) {
        indexMap.clear()
        this.shopName = shopName
        this.isEnableShopCart = isEnableShopCart
        refreshData(infos)
    }

    fun refreshData(infos: MutableList<GoodsItem>) {
        // If a different list object arrives, the old one is emptied before being replaced.
        // Passing the same object again keeps its contents and only triggers a full rebind.
        if (this.goodsInfos !== infos) this.goodsInfos?.clear()
        this.goodsInfos = infos
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GoodsHolder, position: Int) {
        goodsInfos?.let {
            val item = it[position]
            val goodsInfo = item.goodsInfo

            setTextView(holder.tvName, goodsInfo.goodsName)
            // 1.基础信息相关
            setTextView(holder.tvDetail, "已售" + goodsInfo.sales)
            // For example, limitNum 2 shows the purchase limit of 2, while limitNum 0 falls back
            // to showing the remaining stock.
            setTextView(holder.tvStockNum,
                if (goodsInfo.limitNum != 0) "每人限购${goodsInfo.limitNum}" else "剩余库存${goodsInfo.stock}")
            SpannableString(ResUtil.str(R.string.rmb_mark) + goodsInfo.discountPrice.toYuan()).apply {
                // Only the first character, where the currency mark string begins, gets the
                // absolute 30px size; the price digits keep the view's own size.
                setSpan(AbsoluteSizeSpan(30), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tvDiscountPrice.text = this
            }
            holder.tvOriginalPrice.setTextPrice(goodsInfo.salePrice.toFloat(), true)
            holder.tvOriginalPrice.apply {
                // The OR keeps the paint's existing flags and only adds strike-through.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            holder.ivImg.apply {
                Coil.imageLoader(context).execute(LoadRequestBuilder(context).data(goodsInfo.coverImg).target(this).build())
            }

            // A new listener is made on every bind, so the position it captures is refreshed
            // whenever notifyItemChanged rebinds the row.
            ItemListener(position, item).apply {
                // 2.事件监听
                holder.itemView.setOnClickListener(this)
                holder.tvAdd.setOnClickListener(this)
                holder.tvReduce.setOnClickListener(this)
                holder.mTvSelectFormat.setOnClickListener(this)
            }

            if (item.shopCartNum > 0) {
                holder.tvReduce.visibility = View.VISIBLE
                holder.tvNum.text = item.shopCartNum.toString()
                holder.tvNum.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the minus button and count taking up layout
                // space when nothing is in the cart.
                holder.tvReduce.visibility = View.INVISIBLE
                holder.tvNum.visibility = View.INVISIBLE
            }

            // 有库存时按是否多规格显示操作区, 无库存时显示提示
            if (item.goodsInfo.stock > 0) {
                // Multi-spec goods show the select-format button instead of the plus/minus area.
                // Their count badge appears only when the cart holds at least one.
                showView(holder.ll_operate, !item.goodsInfo.hasMultiSpecs)
                showView(holder.mTvSelectFormat, item.goodsInfo.hasMultiSpecs)

                showView(holder.mTvFormatNum, item.goodsInfo.hasMultiSpecs && item.shopCartNum > 0)
                holder.mTvFormatNum.text = item.shopCartNum.toString()
                showView(holder.tv_hall_goods_tip, false)
            } else {
                showView(holder.ll_operate, false)
                showView(holder.mTvSelectFormat, false)
                showView(holder.mTvFormatNum, false)
                showView(holder.tv_hall_goods_tip, true)
            }
            // For example, stock 5 with 5 in the cart disables the add button. Stock 0 with 0 in
            // the cart disables it as well.
            if (item.shopCartNum >= item.goodsInfo.stock) {
                holder.tvAdd.setBackgroundResource(cn.welverex.lzm.ec.R.mipmap.ec_shop_cart_ic_add_disable)
                holder.tvAdd.isEnabled = false
            } else {
                holder.tvAdd.setBackgroundResource(cn.welverex.lzm.ec.R.mipmap.ec_shop_cart_ic_add_enable)
                holder.tvAdd.isEnabled = true
            }
        }
    }

    fun setClickListener(clickListener: GoodsClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Handles taps only while a click listener is set; without one, every tap is ignored.
     */
    inner class ItemListener(private val position: Int, val goodsItem: GoodsItem) : View.OnClickListener {
        override fun onClick(view: View) {
            clickListener?.let { listener ->
                val shopCartItem = ShopCartItemDb.getShopCartItem(goodsItem.goodsInfo)

                // Ids not matched below, such as the whole row, are forwarded with code 0.
                when (view.id) {
                    R.id.tv_add -> {
                        if (!isEnableShopCart) return
                        shopCartItem.apply { this.shopName = this@GoodsInfoAdapter.shopName }
                        // 可添加到购物车的最大值
                        val maxNum = if (shopCartItem.limitNum != 0 && shopCartItem.limitNum <= shopCartItem.stock) {
                            shopCartItem.limitNum
                        } else {
                            shopCartItem.stock
                        }

                        // For example, limitNum 3 with stock 10 gives a maximum of 3, while
                        // limitNum 12 with stock 10, or limitNum 0, gives 10. At the maximum,
                        // nothing is saved and code 999 is sent.
                        if (shopCartItem.goodsNum >= maxNum) {
                            listener.onClick(999, position, goodsItem.goodsInfo, view)
                        } else {
                            // The count is raised before saving. If save returns false, the toast
                            // shows and the GoodsItem and row are left as they were.
                            shopCartItem.goodsNum++
                            val result = ShopCartItemDb.save(shopCartItem)
                            if (!result) {
                                TipManager.showToast(mContext, "购物车已达上限", Toast.LENGTH_SHORT)
                                return
                            }
                            // Copying the count into the item lets the rebind triggered below show
                            // it.
                            goodsItem.shopCartNum = shopCartItem.goodsNum
                            listener.onClick(1, position, goodsItem.goodsInfo, view)
                            notifyItemChanged(position)

                            // 上报事件
                            EventCollectUtil.onEventValue(mContext, "food_goods_add_shop_cart", goodsItem.goodsInfo.goodsId)
                        }
                    }
                    R.id.tv_reduce -> {
                        if (!isEnableShopCart) return
                        var temp = shopCartItem.goodsNum
                        // For example, 3 becomes 2, while 0 would become -1 and is held at 0.
                        shopCartItem.goodsNum = if (--temp >= 0) temp else 0
                        ShopCartItemDb.save(shopCartItem)
                        goodsItem.shopCartNum = shopCartItem.goodsNum
                        listener.onClick(-1, position, goodsItem.goodsInfo, view)
                        notifyItemChanged(position)
                    }
                    R.id.tv_select_format -> {
                        // 多规格时弹出弹窗选择规格
                        val onAddShoppingCartListener = object : SelectFormatDialog.OnAddShoppingCartListener {
                            override fun onAddListener(success: Boolean) {
                                // Code 2 is sent whatever the success value is, using the click
                                // listener set at the time the dialog calls back.
                                clickListener?.let {
                                    it.onClick(2, position, goodsItem.goodsInfo, view)
                                }
                            }
                        }

                        // A null shop name is passed as an empty string.
                        showSelectFormatDialog?.show(goodsItem.goodsInfo, 11, shopName ?: "", 1, onAddShoppingCartListener)

                    }
                    else -> {
                        listener.onClick(0, position, goodsItem.goodsInfo, view)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsHolder {
        // With no parent given to inflate, the row's layout params are set here to full width and
        // content height.
        val v = layoutInflater.inflate(R.layout.ec_item_goods_in_hall, null).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        return GoodsHolder(v)
    }

    override fun getItemCount() = goodsInfos?.size ?: 0
}
