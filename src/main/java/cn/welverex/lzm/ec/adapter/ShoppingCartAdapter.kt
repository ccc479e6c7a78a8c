/*
 * Renders a shopping cart as a list of shops, each row holding a nested list of that shop's goods
 * that is rebuilt on every bind of the row. For each shop, the selected, on-sale goods are
 * totalled and checked against the shop's minimum order and free-delivery amounts, which decides
 * the checkout button state and the hint text. Selection toggles, quantity changes and deletions
 * edit the ShoppingCartOrder and ShopCartItem objects in place. They then call notifyItemChanged
 * on the shop row, so the totals are recomputed from those objects. Quantity changes and deletions
 * are also written through ShopCartItemDb. Listeners report selection changes and failed
 * checkouts.
 */
package cn.welverex.lzm.ec.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.bean.ShopCartItem
import cn.welverex.lzm.ec.data.bean.ShoppingCartOrder
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.ui.GoodsBalanceActivity
import cn.welverex.lzm.ec.ui.GoodsItemDetailActivity
import cn.welverex.lzm.ec.ui.ShopIndexActivity
import cn.welverex.lzm.ec.ui.weidge.LzmShoppingCartBtn
import coil.request.LoadRequestBuilder
import coil.transform.RoundedCornersTransformation
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.File

/**
 * 购物车列表适配
 */
class ShoppingCartAdapter(context: Context, datas: List<ShoppingCartOrder>?) : CommonAdapter<ShoppingCartOrder>(context, R.layout.ec_item_shopping_cart_layout, datas) {
    /**
     * In edit mode, goods of any status can be selected and count toward shop all-select.
     * Otherwise only status 2 goods take part. setEditStatus does not redraw anything, so the
     * caller must refresh the adapter for the new mode to show.
     */
    private var mEditStatus = false//编辑状态（是否在编辑）
    /**
     * Called after a shop all-select toggle, after a single goods selector toggle, and after a
     * deletion that leaves the shop with goods. It is not called after quantity changes.
     */
    var mOnAllSelectedListener: OnAllSelectedListener? = null
    /**
     * Called only from the checkout click, when no payable goods are selected and at least one
     * goods item is off sale or out of stock.
     */
    var mOnInvalidGoodsListener: OnInvalidGoodsListener? = null

    fun setEditStatus(editStatus: Boolean) {
        mEditStatus = editStatus
    }

    /**
     * momPosition is captured by every nested listener and used to rebind or remove this shop row
     * after goods-level changes.
     */
    override fun convert(holder: ViewHolder, entity: ShoppingCartOrder, momPosition: Int) {
        holder.setText(R.id.tv_shop_name, entity.shopName)
        val tv_deliver_price = holder.getView<TextView>(R.id.tv_deliver_price)//配送费
        setTextPrice(tv_deliver_price, entity.deliveryFee,true)
        holder.getView<View>(R.id.tv_shop_name).setOnClickListener { ShopIndexActivity.lunchShop(mContext, entity.shopId,entity.shopType) }//进店
        val tv_pay_for = holder.getView<TextView>(R.id.tv_pay_for)//立即支付按钮
        // Only goods that are selected, status 2 and in stock become OrderDetail entries. For
        // example, a selected on-sale item with stock 5 plus an off-sale item gives one entry and
        // opens checkout. If no entries result, a toast is shown instead.
        tv_pay_for.setOnClickListener {//付款
            var needNoitfyInvalid = false
            val paySelectList = ArrayList<OrderDetail>()
            for (item in entity.goodsList) {
                if (item.status == 2 && item.isSelected && item.stock > 0) {//已上架的商品
                    val orderDetail = OrderDetail()
                    orderDetail.goodsId = item.goodsId
                    orderDetail.skuId = item.skuId
                    orderDetail.goodsNum = item.goodsNum
                    paySelectList.add(orderDetail)
                } else if (!needNoitfyInvalid && (item.status != 2 || item.stock <= 0)) {//未上架或无库存的商品
                    needNoitfyInvalid = true
                }
            }

            if (paySelectList.size > 0) {
                GoodsBalanceActivity.lunch(mContext, paySelectList)
            } else {
                TipManager.showToast(mContext, "请选择商品", 0)
                if(needNoitfyInvalid) {  //通知有失效商品
                    mOnInvalidGoodsListener?.onInvalid()
                }
            }
        }

        val shopAllSelectorIv = holder.getView<ImageView>(R.id.iv_shop_all_selector)//全选按钮
        val rcvGoods = holder.getView<RecyclerView>(R.id.rcv_goods)

        // Turning off change animations stops the nested rows from cross-fading each time
        // notifyItemChanged rebinds them after a selection or quantity change.
        val itemAnimator = rcvGoods.itemAnimator as SimpleItemAnimator?
        if(itemAnimator != null){ //关闭item变更动画
            itemAnimator.supportsChangeAnimations = false
        }

        val shopGoodsList = entity.goodsList
        shopAllSelectorIv.isSelected = entity.isAllSelected
        // Flips the shop flag and copies it to the goods. Outside edit mode, off-sale and
        // out-of-stock goods keep their old selection. Rebinding the row then recomputes the
        // totals.
        shopAllSelectorIv.setOnClickListener {//全选
            entity.isAllSelected = !entity.isAllSelected
            for (item in shopGoodsList) {
                if (mEditStatus) {
                    item.isSelected = entity.isAllSelected
                } else {
                    if (item.status == 2&&item.stock >0) item.isSelected = entity.isAllSelected
                }
            }
            notifyItemChanged(momPosition)
            mOnAllSelectedListener?.onSelected()
        }

        // Goods with stock 0 are forced to status 4 first, so they drop out of both sums. For
        // example, a selected on-sale item with salePrice 10, discountPrice 8 and goodsNum 3 adds
        // 30 to the original total and 24 to the sale total.
        var orignalPriceTotal = 0f//总原价
        var priceTotal = 0f//总商品售价
        for (item in shopGoodsList) {
            if (item.stock == 0) item.status = 4//库存不足
            orignalPriceTotal += if (item.isSelected && item.status == 2) item.salePrice * item.goodsNum else 0f//==2表示上架
            priceTotal += if (item.isSelected && item.status == 2) item.discountPrice * item.goodsNum else 0f
        }

        //设置商品价格与起送价的比较
        if (entity.startExpressAmount > priceTotal) {//设置不可点击
            // The button is disabled while the selected sale total is below startExpressAmount.
            // For example, a minimum of 30 against a total of 24 shows a shortfall of 6 formatted
            // by toYuan, while a total of 30 or more enables "去结算". When the minimum is above
            // zero, an empty selection also disables the button.
            tv_pay_for.isEnabled = false
            tv_pay_for.text = "差${(entity.startExpressAmount - priceTotal).toYuan()}元起送"
        } else {
            tv_pay_for.isEnabled = true
            tv_pay_for.text = "去结算"
        }
        val tvTotalOriginalPrice = holder.getView<TextView>(R.id.tv_total_original_price)//原价
        val tvTotalDiscountPrice = holder.getView<TextView>(R.id.tv_total_discount_price)//最终售价
        val tvFreeDeliver = holder.getView<TextView>(R.id.tvFreeDeliver)//免配送费
        setTextPrice(tvTotalOriginalPrice, orignalPriceTotal,true)
        tvTotalOriginalPrice.paint.flags = tvTotalOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG//中划线
        // The discount total is the currency mark followed by the amount. The 30 px size span
        // covers only index 0 to 1, which is the first character.
        val first = ResUtil.str(R.string.rmb_mark)
        val otherPrice: CharSequence = first + priceTotal.toYuan()
        val builder = SpannableString(otherPrice)
        builder.setSpan(AbsoluteSizeSpan(30), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTotalDiscountPrice.text = builder

        //设置优惠
        //   freeShippingAmount 免配送金额
//        startExpressAmount起送金额
        if (0 == entity.freeShippingAmount || priceTotal <= 0) {
            // The hint is hidden when freeShippingAmount is 0 or when no priced goods are
            // selected.
            tvFreeDeliver.visibility = View.GONE
        } else if (entity.freeShippingAmount > priceTotal) {
            // Shows the remaining amount to reach free delivery, for example 50 minus 24 gives 26
            // formatted by toYuan.
            tvFreeDeliver.visibility = View.VISIBLE
            tvFreeDeliver.text = String.format("还差%s免运费", "${(entity.freeShippingAmount - priceTotal).toYuan()}元")
        } else {
            // At or above the threshold, the delivery fee text set at the top of convert is
            // replaced with "已免运费".
            tvFreeDeliver.visibility = View.GONE
            holder.setText(R.id.tv_deliver_price, "已免运费")
        }

        // The shop type selects which analytics event name is sent when the quantity goes up. Type
        // 1 and type 2 each have a name, and other types send nothing.
        val shopStatus = entity.shopType
        //商品
        val goodsAdapter: CommonAdapter<ShopCartItem> = object : CommonAdapter<ShopCartItem>(mContext, R.layout.ec_item_shopping_cart_goods_layout, shopGoodsList) {
            // The inner adapter works on the same list object as entity.goodsList. Edits made here
            // are therefore what the outer totals and the checkout click read after the shop row
            // rebinds.
            override fun convert(holder: ViewHolder, shopCartItem: ShopCartItem, position: Int) {
                val ivGoods = holder.getView<ImageView>(R.id.iv_goods)
                 //图片
                shopCartItem.coverImg.let {
                    // A local file path is loaded as a File and any other non-empty value is
                    // passed to Coil as it stands. Both get 4-pixel rounded corners, and a null or
                    // empty cover loads nothing.
                    val imageLoader = UiUtils.getCoilLoader()
                    if (!it.isNullOrEmpty()){
                        if (FileUtl.isLocalPath(it)){
                            imageLoader.execute(LoadRequestBuilder(ivGoods.context)
                                .data(File(it))
                                .target(ivGoods)
                                .transformations(RoundedCornersTransformation(4f,4f,4f,4f))
                                .build())
                        }else{
                            imageLoader.execute(LoadRequestBuilder(ivGoods.context)
                                .data(it)
                                .target(ivGoods)
                                .transformations(RoundedCornersTransformation(4f,4f,4f,4f))
                                .build())
                        }
                    }
                }
                holder.convertView.setOnClickListener(object : View.OnClickListener {//商品点击
                    override fun onClick(v: View) {
                        // Off-sale goods (status 3) ignore taps, while every other status opens
                        // the detail page.
                        if (shopCartItem.status == 3) return  //商品已下架 ，点击不跳转
                        GoodsItemDetailActivity.lunch(mContext, shopCartItem.goodsId, shopCartItem.shopType)
                    }
                })
                holder.convertView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        // A long press opens a confirmation dialog. Only its positive button
                        // deletes the goods item.
                        val alertDialog: AlertDialog = AlertDialog.Builder(mContext, R.style.my_alert_dialog_style).create()
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"删除", object: DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // The stored copy of the tapped item is removed. The in-memory
                                // list is then searched by goodsId plus skuId.
                                ShopCartItemDb.removeShopCartItem(shopCartItem)
                               // Here datas is the inner adapter's list, which is this shop's
                               // goods. Only the first item with the same goodsId and skuId is
                               // removed, and the range notify shifts the positions of the rows
                               // below it.
                               var dataSize = datas.size
                                val iterator: MutableIterator<ShopCartItem?> = datas.iterator()
                                while (iterator.hasNext()) {
                                    val next: ShopCartItem = iterator.next()!!
                                    if (next.goodsId == shopCartItem.goodsId && next.skuId == shopCartItem.skuId) {
                                        iterator.remove()
                                        notifyItemRemoved(position)
                                        dataSize -= 1
                                        notifyItemRangeChanged(position, dataSize)
                                        break
                                    }
                                }
                                //商品数量为0时，移除店铺
                                if (datas.size <= 0) {
                                    // With no goods left, the shop is removed from the outer list,
                                    // found by the shopId of the order at momPosition. Otherwise
                                    // the shop row is rebound so its totals and all-select state
                                    // are recomputed.
                                    dataSize = this@ShoppingCartAdapter.datas.size
                                    val iterator = this@ShoppingCartAdapter.datas.iterator()
                                    val currentShopCartOrder = this@ShoppingCartAdapter.datas[momPosition]
                                    val shopId = currentShopCartOrder.shopId
                                    while (iterator.hasNext()) {
                                        val shoppingCartOrder = iterator.next()!!
                                        if (shoppingCartOrder.shopId == shopId) {
                                            iterator.remove()
                                            this@ShoppingCartAdapter.notifyItemRemoved(momPosition)
                                            dataSize -= 1
                                            this@ShoppingCartAdapter.notifyItemRangeChanged(momPosition, dataSize)
                                            break
                                        }
                                    }
                                } else {
                                    this@ShoppingCartAdapter.notifyItemChanged(momPosition)
                                    mOnAllSelectedListener?.onSelected()
                                }

                                TipManager.showToast(mContext, "删除成功", 0)
                                dialog.dismiss()
                            }
                        }
                        )
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消" ,object: DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        }
                        )
                        alertDialog.setCancelable(true)
                        alertDialog.setMessage("是否删除商品?")
                        alertDialog.show()
                        // AlertDialog creates its buttons only once shown, so the positive
                        // button's colour can be set only after show().
                        if (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setTextColor(mContext.getResources().getColor(R.color.colorOriginal))
                        }
                        // Returning true reports the long click as handled.
                        return true
                    }
                })
                holder.setText(R.id.tv_goods_name, shopCartItem.goodsName)//标题
                holder.setText(R.id.tv_goods_des, shopCartItem.goodsSpecsDesc)//描述
                val tv_goods_name = holder.getView<TextView>(R.id.tv_goods_name)
                val tv_goods_status = holder.getView<TextView>(R.id.tv_goods_status)
                // Applies the same stock 0 to status 4 rule as the totals loop, so the row is
                // styled as "库存不足".
                if (shopCartItem.stock == 0) {
                    shopCartItem.status = 4//库存不足
                }
                val tv_goods_original_price = holder.getView<TextView>(R.id.tv_goods_original_price)//原价
                tv_goods_original_price.text = ResUtil.str(R.string.rmb_mark)+shopCartItem.salePrice.toYuan()
                tv_goods_original_price.paint.flags = tv_goods_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG//中划线
                val tv_goods_discount_price = holder.getView<TextView>(R.id.tv_goods_discount_price)//售价
                val first = ResUtil.str(R.string.rmb_mark)
                val otherPrice: CharSequence = first + shopCartItem.discountPrice.toYuan()
                val builder = SpannableString(otherPrice)
                builder.setSpan(AbsoluteSizeSpan(30), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//第二个参数是字符起始位置
                tv_goods_discount_price.text = builder

                val goodsSelectorIv = holder.getView<ImageView>(R.id.iv_goods_selector)//选中标识
                // Outside edit mode, goods that are not on sale always look unselected, even if
                // their isSelected flag is still true.
                if (mEditStatus) {
                    goodsSelectorIv.setSelected(shopCartItem.isSelected)
                } else {
                    if (shopCartItem.status == 2) goodsSelectorIv.setSelected(shopCartItem.isSelected) else goodsSelectorIv.setSelected(false)//未选中状态
                }
                goodsSelectorIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // After toggling, the shop's all-select flag is recomputed. In edit mode
                        // every item must be selected. Otherwise goods that are not status 2 count
                        // as selected, so one selected on-sale item next to an unselected off-sale
                        // item gives true.
                        shopCartItem.isSelected = !shopCartItem.isSelected
                        var allSelected = true
                        val iterator: Iterator<ShopCartItem?> = datas.iterator()
                        while (iterator.hasNext()) {
                            val next: ShopCartItem = iterator.next()!!
                            allSelected = if (mEditStatus) {
                                next.isSelected
                            } else {
                                if (next.status == 2) next.isSelected else true
                            }
                            if (!allSelected) {
                                break
                            }
                        }
                        entity.isAllSelected = allSelected
                        this@ShoppingCartAdapter.notifyItemChanged(momPosition)
                        mOnAllSelectedListener?.onSelected()
                    }
                })
                val lavaStockLimitTv = holder.getView<TextView>(R.id.tv_lave_stock_limit)//剩余库存或限购
                // A limitNum of 0 means no purchase limit. A limit of 5 with stock 3 shows the
                // stock, and a limit of 2 with stock 10 shows the limit.
                if (shopCartItem.getLimitNum() != 0) {//有限购
                    if (shopCartItem.getLimitNum() > shopCartItem.getStock()) {
                        lavaStockLimitTv.text = "剩余库存" + shopCartItem.getStock()
                    } else {
                        lavaStockLimitTv.text = "每人限购" + shopCartItem.getLimitNum()
                    }
                } else {
                    lavaStockLimitTv.text = "剩余库存" + shopCartItem.getStock()
                }
                val shoppingBtn = holder.getView<LzmShoppingCartBtn>(R.id.lzm_shopping_cart_btn)//加减按钮
                // The quantity control's maximum is the smaller of limitNum and stock, or the
                // stock alone when there is no limit.
                shoppingBtn.setGoodsNum(shopCartItem.goodsNum,
                        if (shopCartItem.limitNum != 0)//0是不限购
                            shopCartItem.limitNum.coerceAtMost(shopCartItem.stock)
                        else
                            shopCartItem.stock
                )
                shoppingBtn.setOnClickCurrentNumListener(object : LzmShoppingCartBtn.OnClickCurrentNumListener{
                    // Saves the new count on the item and in ShopCartItemDb. It then rebinds the
                    // shop row so the totals and the minimum-order check reflect the new quantity.
                    override fun onCurrentNum(num: Int, extra: Int, isAdd: Boolean) {
                        /*统计购物车中添加商品的数量*/
                        if (isAdd) {
                            if (1 == shopStatus) {
                                EventCollectUtil.onEventValue(mContext, "food_goods_add_shop_cart", shopCartItem.goodsId)
                            } else if (2 == shopStatus) {
                                EventCollectUtil.onEventValue(mContext, "mall_goods_add_shop_cart", shopCartItem.goodsId)
                            }
                        }
                        shopCartItem.goodsNum = num
                        ShopCartItemDb.putShopCartItemGoodsNum(shopCartItem.goodsId, shopCartItem.skuId, num)
                        this@ShoppingCartAdapter.notifyItemChanged(momPosition)
                    }
                })

                // Only status 2 goods get normal colours, the quantity control and the stock text.
                // Every other status gets the c6 text colour, hides the control, and leaves the
                // selector clickable only in edit mode.
                when (shopCartItem.status) {
                    2 -> {//已上架
                        goodsSelectorIv.isEnabled = true//点击
                        tv_goods_name.setTextColor(ContextCompat.getColor(mContext, R.color.c4))
                        tv_goods_discount_price.setTextColor(ContextCompat.getColor(mContext, R.color.c4))//商品售价
                        shoppingBtn.visibility = View.VISIBLE//加减按钮
                        lavaStockLimitTv.visibility = View.VISIBLE//详细信息
                        tv_goods_status.visibility = View.GONE
                    }
                    3 -> {//已下架
                        goodsSelectorIv.isEnabled = mEditStatus//点击未选中
                        tv_goods_status.visibility = View.VISIBLE
                        tv_goods_status.text = "已下架"
                        tv_goods_name.setTextColor(mContext.getResources().getColor(R.color.c6))
                        tv_goods_discount_price.setTextColor(mContext.getResources().getColor(R.color.c6))//商品售价
                        shoppingBtn.visibility = View.GONE
                        lavaStockLimitTv.visibility = View.GONE
                    }
                    4 -> {//库存不足
                        goodsSelectorIv.isEnabled = mEditStatus//点击未选中
                        tv_goods_status.visibility = View.VISIBLE
                        tv_goods_status.text = "库存不足"
                        tv_goods_name.setTextColor(mContext.getResources().getColor(R.color.c6))
                        tv_goods_discount_price.setTextColor(mContext.getResources().getColor(R.color.c6))//商品售价
                        shoppingBtn.visibility = View.GONE
                        lavaStockLimitTv.visibility = View.GONE
                    }
                    1 -> {//待上架
                        goodsSelectorIv.isEnabled = mEditStatus//点击未选中
                        tv_goods_status.visibility = View.VISIBLE
                        tv_goods_status.text = "待上架"
                        tv_goods_name.setTextColor(mContext.getResources().getColor(R.color.c6))
                        tv_goods_discount_price.setTextColor(mContext.getResources().getColor(R.color.c6))//商品售价
                        shoppingBtn.visibility = View.GONE
                        lavaStockLimitTv.visibility = View.GONE
                    }
                    else -> {//其他状态
                        goodsSelectorIv.isEnabled = mEditStatus
                        tv_goods_status.visibility = View.VISIBLE
                        tv_goods_name.setTextColor(mContext.getResources().getColor(R.color.c6))
                        tv_goods_discount_price.setTextColor(mContext.getResources().getColor(R.color.c6))
                        shoppingBtn.visibility = View.GONE
                        lavaStockLimitTv.visibility = View.GONE
                    }
                }
            }
        }
        // A new layout manager and a new adapter are attached on every bind, so the goods list is
        // fully rebuilt whenever its shop row is notified.
        rcvGoods.setLayoutManager(LinearLayoutManager(mContext))
        rcvGoods.adapter = goodsAdapter
        goodsAdapter.notifyDataSetChanged()
    }

    /**
     * Does the same as assigning the public mOnAllSelectedListener property.
     */
    fun setOnAllSelectedListener(onAllSelectedListener: OnAllSelectedListener?) {
        mOnAllSelectedListener = onAllSelectedListener
    }

    fun setOnInvalidGoodsListener(onInvalidGoodsListener: OnInvalidGoodsListener?){
        mOnInvalidGoodsListener = onInvalidGoodsListener
    }

    /**
     * Lets the listener refresh whatever depends on the current selection after the adapter has
     * changed the selection flags.
     */
    interface OnAllSelectedListener {
        fun onSelected()
    }

    /**
     * 空商品的回调
     */
    interface OnInvalidGoodsListener {
        fun onInvalid() //有失效商品时回调
    }

    companion object{
        private val TAG = ShoppingCartAdapter::class.java.simpleName
    }
}
