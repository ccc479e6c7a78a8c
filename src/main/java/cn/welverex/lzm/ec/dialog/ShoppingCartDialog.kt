/*
 * Shows one shop's shopping cart as a full-width dialog at the bottom of the screen, lets the user
 * select, re-count, delete and check out goods, and keeps the price, delivery and count summary in
 * step. On creation it reads the shop's stored cart lines from ShopCartItemDb and hands a preview
 * request to LoadShopCartPreview; the list stays empty until onShoppingCartPreview delivers the
 * server's goods. Row taps on selectors and quantity buttons feed OnGoodsChangeListener, which
 * recomputes totals through onShoppingCartInfo or onChangeGoodsNum. Quantity edits and deletions
 * are written back to ShopCartItemDb and raise isChange, which dismiss reports to
 * OnGoodsInfoChangeListener.
 */
package cn.welverex.lzm.ec.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.welverex.lzm.common.util.ResUtil.str
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.GoodsInfoSimple
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.bean.ShopCartItem
import cn.welverex.lzm.ec.data.bean.ShopCartPreview
import cn.welverex.lzm.ec.data.bean.ShopCartSimple
import cn.welverex.lzm.ec.data.bean.ShopCartSimplePreview
import cn.welverex.lzm.ec.data.bean.ShopInfo
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.ui.GoodsBalanceActivity
import cn.welverex.lzm.ec.ui.GoodsItemDetailActivity
import cn.welverex.lzm.ec.ui.weidge.LzmShoppingCartBtn

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.ec_dialog_shopping_cart.*

class ShoppingCartDialog(context: Context, private var shopInfo: ShopInfo, private val loadShopCartPreview: LoadShopCartPreview) : Dialog(context, R.style.ec_my_dialog_style), View.OnClickListener {
    // Becomes true after any quantity change or deletion and is never reset; dismiss passes it to
    // mOnGoodsInfoChangeListener.
    internal var isChange = false

    // Mirrors the shop-level "select all" icon; row taps, totals recomputation and the
    // all-selector button each rewrite it.
    internal var isAllSelected = true

    // Handed to the adapter as its data list; the code reads it both as mList and as the adapter's
    // datas, so refilling it here changes what the RecyclerView shows.
    private var mList = mutableListOf<ShopCartItem>() // 商品集合
    private var mAdapter: CommonAdapter<ShopCartItem>? = null
    private var mOnGoodsChangeListener: OnGoodsChangeListener? = null
    // Public so the owner can be told, on every dismiss, whether the cart was edited.
    var mOnGoodsInfoChangeListener: OnGoodsInfoChangeListener? = null

    init {
        // setContentView must run before the synthetic view accessors below, because they look
        // views up in the dialog's content.
        val view = LayoutInflater.from(context).inflate(R.layout.ec_dialog_shopping_cart, null)
        setContentView(view)
        ivClose.setOnClickListener(this)
        ivShoppingCart.setOnClickListener(this)
        tvShoppingCart.setOnClickListener(this)
        ivShopAllSelector.setOnClickListener(this)
        tvPayFor.setOnClickListener(this)
        setLayout()
        initData()
    }

    private fun setLayout() {
        window?.apply {
            // The window is stretched to full screen, so this 140dp top padding keeps a band above
            // the cart content.
            decorView.setPadding(0, QMUIDisplayHelper.dpToPx(140), 0, 0)
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = layoutParams
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.Animation_Bottom_dialog)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    private fun initData() {
        // Routes row events: selection changes redo the totals with onShoppingCartInfo, quantity
        // changes with onChangeGoodsNum.
        mOnGoodsChangeListener = object : OnGoodsChangeListener {
            override fun onChangeType(type: Int) {
                if (OnGoodsChangeListener.change_select == type) {
                    ivShopAllSelector.isSelected = isAllSelected
                    // 计算商品信息
                    onShoppingCartInfo()
                } else if (OnGoodsChangeListener.change_num == type) {
                    onChangeGoodsNum()
                }
            }
        }
        // Binds one cart line per row: image, name, spec, struck-through sale price, discount
        // price, selector, stock or limit text, quantity control and status colours.
        mAdapter = object : CommonAdapter<ShopCartItem>(context, R.layout.ec_item_shopping_cart_goods_layout, mList) {
            override fun convert(holder: ViewHolder, shopCartItem: ShopCartItem, position: Int) {
                val ivGoods: ImageView = holder.getView(R.id.iv_goods)
                ivGoods.loadRound(shopCartItem.coverImg, 4)
                // 商品跳转
                holder.convertView.setOnClickListener {
                    // Tapping anywhere on the row opens that goods' detail page.
                    GoodsItemDetailActivity.lunch(mContext, shopCartItem.goodsId, shopCartItem.shopType)
                }

                holder.setText(R.id.tv_goods_name, shopCartItem.goodsName)?.setText(R.id.tv_goods_des, shopCartItem.goodsSpecsDesc)
                val tvGoodsName: TextView = holder.getView(R.id.tv_goods_name)
                val tvGoodsStatus: TextView = holder.getView(R.id.tv_goods_status)
                val tvOriginalPrice: TextView = holder.getView(R.id.tv_goods_original_price)
                tvOriginalPrice.setTextPrice(shopCartItem.salePrice, true)
                // ORs in the strike-through flag so flags already set on the paint are kept.
                tvOriginalPrice.paint.flags = tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                val tvDiscountPrice: TextView = holder.getView(R.id.tv_goods_discount_price)
                val spanRmb = SpannableString(str(R.string.rmb_mark) + shopCartItem.discountPrice.toYuan())
                // Enlarges only the first character, the currency mark, to 30 pixels.
                spanRmb.setSpan(AbsoluteSizeSpan(30), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvDiscountPrice.text = spanRmb

                val ivGoodsSelector = holder.getView<ImageView>(R.id.iv_goods_selector)
                // An item shows as selected only while its status is 2; items with other statuses
                // keep their isSelected flag but render unselected.
                ivGoodsSelector.isSelected = shopCartItem.status == 2 && shopCartItem.isSelected
                ivGoodsSelector.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        shopCartItem.isSelected = !shopCartItem.isSelected
                        notifyItemChanged(position)
                        // Recomputes isAllSelected from status-2 items with stock: it stops at the
                        // first unselected one (false), otherwise ends true; with no such item the
                        // flag keeps its old value.
                        for (item in datas) {
                            if (item.status == 2 && item.stock > 0) {
                                isAllSelected = item.isSelected
                                if (!isAllSelected) {
                                    break
                                }
                            }
                        }
                        mOnGoodsChangeListener?.onChangeType(OnGoodsChangeListener.change_select)
                    }
                })
                val tvStock: TextView = holder.getView(R.id.tv_lave_stock_limit)
                // Shows whichever of stock and per-person limit is smaller: limitNum 5 and stock 3
                // gives the stock text with 3, limitNum 2 and stock 10 gives the limit text with
                // 2, limitNum 0 always gives stock.
                tvStock.text = if (shopCartItem.limitNum != 0) {
                    if (shopCartItem.limitNum > shopCartItem.stock) {
                        "剩余库存" + shopCartItem.stock
                    } else {
                        "每人限购" + shopCartItem.limitNum
                    }
                } else {
                    "剩余库存" + shopCartItem.stock
                }
                val lzmGoodsNum: LzmShoppingCartBtn = holder.getView(R.id.lzm_shopping_cart_btn)
                // The quantity control's maximum uses the same rule, min(limitNum, stock), falling
                // back to stock when limitNum is 0.
                lzmGoodsNum.setGoodsNum(shopCartItem.goodsNum, if (shopCartItem.limitNum != 0) {
                    // 只计算最小的
                    if (shopCartItem.limitNum > shopCartItem.stock) shopCartItem.stock else shopCartItem.limitNum
                } else {
                    shopCartItem.stock
                })
                lzmGoodsNum.setOnClickCurrentNumListener(object : LzmShoppingCartBtn.OnClickCurrentNumListener {
                    override fun onCurrentNum(currentNum: Int, maxNum: Int, isAdd: Boolean) {
                        if (!isChange) {
                            isChange = true
                        }
                        // Updates the in-memory item first so the totals computed by
                        // onChangeGoodsNum already see the new count, then persists it.
                        shopCartItem.goodsNum = currentNum
                        notifyItemChanged(position)
                        mOnGoodsChangeListener?.onChangeType(OnGoodsChangeListener.change_num)
                        // 修改goodsNum
                        ShopCartItemDb.putShopCartItemGoodsNum(shopCartItem.goodsId, shopCartItem.skuId, currentNum)
                    }
                })
                // Status 2 is the sellable state with quantity and stock visible; every other
                // status greys the row and shows a label instead, with statuses outside 1, 3 and 4
                // sharing the label of 3.
                when (shopCartItem.status) {
                    2 -> {
                        tvGoodsName.setTextColor(mContext.resources.getColor(R.color.c4))
                        tvDiscountPrice.setTextColor(mContext.resources.getColor(R.color.c4))
                        lzmGoodsNum.visibility = View.VISIBLE
                        tvStock.visibility = View.VISIBLE
                        tvGoodsStatus.visibility = View.GONE
                    }
                    else -> {
                        tvGoodsName.setTextColor(mContext.resources.getColor(R.color.c6))
                        tvDiscountPrice.setTextColor(mContext.resources.getColor(R.color.c6))
                        lzmGoodsNum.visibility = View.GONE
                        tvStock.visibility = View.GONE
                        tvGoodsStatus.visibility = View.VISIBLE
                        when (shopCartItem.status) {
                            1 -> tvGoodsStatus.text = "待上架"
                            3 -> tvGoodsStatus.text = "已下架"
                            4 -> tvGoodsStatus.text = "库存不足"
                            else -> tvGoodsStatus.text = "已下架"
                        }
                    }
                }
            }
        }?.apply {
            // A long press asks to delete the line; returning true consumes it so no click
            // follows.
            setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    onDeleteDialog(position)
                    return true
                }

                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                }
            })
        }
        // 关闭条目变更动画
        (rcv_goods.itemAnimator as? SimpleItemAnimator)?.run {
            // Turning off change animations stops rows from cross-fading each time
            // notifyItemChanged rebinds them.
            supportsChangeAnimations = false
        }
        rcv_goods.layoutManager = LinearLayoutManager(context)
        rcv_goods.adapter = mAdapter
        mList.clear()
        if (null != shopInfo) {
            // 查询本地
            var list = ShopCartItemDb.findByShop(shopInfo.shopId)
            if (!list.isNullOrEmpty()) {
                // 组装请求接口
                val simple = ShopCartSimple()
                simple.shopId = shopInfo.shopId
                val listShop = mutableListOf<ShopCartSimple>()
                val listGoods = mutableListOf<GoodsInfoSimple>()
                // Each stored line becomes a GoodsInfoSimple carrying goods id, SKU id and count;
                // all go under a single ShopCartSimple for this shop.
                for (item in list) {
                    val info = GoodsInfoSimple()
                    info.goodsId = item.goodsId
                    info.skuId = item.skuId
                    info.goodsNum = item.goodsNum
                    listGoods.add(info)
                }
                simple.goodsList = listGoods
                listShop.add(simple)
                val shopCartSimplePreview = ShopCartSimplePreview()
                shopCartSimplePreview.shopCarts = listShop
                loadShopCartPreview.load(shopCartSimplePreview)
            }
        }
    }

    /** 删除商品  */
    private fun onDeleteDialog(position: Int) {
        // Confirms deletion of the line at the long-pressed adapter position.
        val builder = AlertDialog.Builder(context, R.style.ec_my_alert_dialog_style)
        val dialog = builder.create()
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除") { di, i ->
            if (!isChange) {
                isChange = true
            }
            // 删除存储
            mAdapter?.datas?.get(position)?.apply {
                ShopCartItemDb.removeShopCartItem(this)
            }
            mAdapter?.datas?.removeAt(position)
            mAdapter?.notifyDataSetChanged()
            // Recomputes totals and badge over the remaining lines; with an empty list the count
            // stays 0 and the badge is hidden.
            onChangeGoodsNum()
            di.dismiss()
            /// 如果商品没有了，界面直接关闭
            val size = mAdapter?.datas?.size ?: 0
            // Deleting the last line closes the cart, and that dismiss reports isChange as true.
            if (0 == size) {
                this@ShoppingCartDialog.dismiss()
            }
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消") { di, i -> di.dismiss() }
        dialog.setCancelable(true)
        dialog.setMessage("是否删除商品?")
        dialog.show()
        // getButton returns the button only once the dialog has been shown, so the colour is
        // applied after show().
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorOriginal))
        }
    }

    /** 计算商品信息  */
    private fun onShoppingCartInfo() {
        // Does nothing while the list is empty, leaving the previous summary on screen.
        if (null != shopInfo && mAdapter?.datas != null && (mAdapter?.datas?.size ?: 0) > 0) {
            tvShopName.text = shopInfo.shopName
            val deliveryFee = shopInfo.deliveryFee
            val startExpressAmount = shopInfo.startExpressAmount
            var originPrice = 0f
            var totalDisCountPrice = 0f
            // 计算价格
            for (item in mList) {
                if (item.isSelected && item.status == 2) {
                    originPrice += item.salePrice * item.goodsNum
                    totalDisCountPrice += item.discountPrice * item.goodsNum
                }
                // This loop can only clear isAllSelected, never set it back to true.
                if (item.status == 2 && !item.isSelected) {
                    isAllSelected = false
                }
            }
            // 加载数量
            val num = mList.size
            // Below the shop's minimum order the pay button is disabled and shows the shortfall:
            // minimum 20 against a total of 15 formats 5 through toYuan.
            if (startExpressAmount > totalDisCountPrice) {
                tvPayFor.isEnabled = false
                tvPayFor.text = "差${(startExpressAmount - totalDisCountPrice).toYuan()}元起送"
            } else {
                tvPayFor.isEnabled = true
                tvPayFor.text = "去结算"
            }
            val spanRmb = SpannableString(str(R.string.rmb_mark) + totalDisCountPrice.toYuan())
            spanRmb.setSpan(AbsoluteSizeSpan(30), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTotaldiscountPrice.text = spanRmb
            tvOriginPrice.paint.flags = tvOriginPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginPrice.setTextPrice(originPrice, true)
            // A freeShippingAmount whose integer part is 0 means no free-delivery threshold, so
            // the delivery fee is always shown; otherwise reaching it shows a zero fee.
            if (0L != shopInfo.freeShippingAmount.toLong() && shopInfo.freeShippingAmount <= totalDisCountPrice) {
                tvDeliverPrice.text = "另需要配送费0.00元"
            } else {
                tvDeliverPrice.text = "另需要配送费" + deliveryFee.toYuan() + "元"
            }
            tvShoppingCartNum.visibility = if (num > 0) View.VISIBLE else View.GONE
            // Counts of 100 or more collapse to "99+", so 120 lines show "99+".
            tvShoppingCartNum.text = if (num < 100) num.toString() else "99+"
            ivShopAllSelector.isSelected = isAllSelected
        }
    }

    /** 商品数目修改  */
    private fun onChangeGoodsNum() {
        // This repeats the totals and badge logic of onShoppingCartInfo but leaves the shop name
        // untouched.
        var totalDisCountPrice = 0f
        var originPrice = 0f
        // Uses the shop's current minimum order amount from shopInfo, the same source as
        // onShoppingCartInfo.
        val startExpressAmount = shopInfo.startExpressAmount
        var num = 0
        // Starts from true and ANDs in each status-2 item with stock, so unlike onShoppingCartInfo
        // this can set the flag back to true.
        isAllSelected = true
        // Throws NullPointerException if the adapter has not been created.
        for (item in mAdapter?.datas ?: throw NullPointerException()) {
            if (item.status == 2 && item.stock > 0) {
                isAllSelected = isAllSelected && item.isSelected
            }
            if (item.isSelected && item.status == 2) {
                originPrice += item.goodsNum * item.salePrice
                totalDisCountPrice += item.goodsNum * item.discountPrice
            }
            // Assigned on every pass, so an empty list leaves num at 0.
            num = mAdapter?.datas?.size ?: throw NullPointerException()
        }
        if (startExpressAmount > totalDisCountPrice) {
            tvPayFor.isEnabled = false
            tvPayFor.text = "差${(startExpressAmount - totalDisCountPrice).toYuan()}元起送"
        } else {
            tvPayFor.isEnabled = true
            tvPayFor.text = "去结算"
        }
        val spanRmb = SpannableString(str(R.string.rmb_mark) + totalDisCountPrice.toYuan())
        spanRmb.setSpan(AbsoluteSizeSpan(30), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTotaldiscountPrice.text = spanRmb
        tvOriginPrice.paint.flags = tvOriginPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginPrice.setTextPrice(originPrice, true)
        tvShoppingCartNum.visibility = if (num > 0) View.VISIBLE else View.GONE
        tvShoppingCartNum.text = if (num < 100) num.toString() else "99+"
        if (0L != shopInfo.freeShippingAmount.toLong() && shopInfo.freeShippingAmount <= totalDisCountPrice) {
            tvDeliverPrice.text = "另需要配送费0.00元"
        } else {
            tvDeliverPrice.text = "另需要配送费" + shopInfo.deliveryFee.toYuan() + "元"
        }
        ivShopAllSelector.isSelected = isAllSelected
    }

    /** 购物车预览  */
    fun onShoppingCartPreview(success: Boolean, entity: ShopCartPreview?, msg: String?) {
        // Failed loads and responses without carts leave the current list untouched; msg is not
        // used.
        if (success) {
            val list = entity?.shopCarts?.size ?: 0
            if (list > 0) {
                // 加载商品信息
                mList.clear()
                // Only the first returned shop's goods are shown.
                mList.addAll(entity?.shopCarts?.get(0)?.goodsList ?: emptyList())
                // Sellable items with stock start selected; sellable items with no stock are moved
                // to status 4 so they render as out of stock and drop out of totals and checkout.
                for (item in mList) {
                    if (item.status == 2) {
                        if (item.stock > 0) {
                            item.isSelected = true
                        } else {
                            // 库存不足
                            item.status = 4
                        }
                    }
                }
                mAdapter?.notifyDataSetChanged()
                onShoppingCartInfo()
            }
        }
    }

    // Close icon, cart icon and cart text all just dismiss.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose, R.id.ivShoppingCart, R.id.tvShoppingCart -> this.dismiss()
            R.id.ivShopAllSelector -> {
                // Flips the shared flag and applies it to every status-2 item, then redraws rows
                // and recomputes totals.
                isAllSelected = !isAllSelected
                ivShopAllSelector.isSelected = isAllSelected
                for (item in mAdapter?.datas ?: throw NullPointerException()) {
                    if (item.status == 2) {
                        item.isSelected = isAllSelected
                    }
                }
                mAdapter!!.notifyDataSetChanged()
                onShoppingCartInfo()
            }
            R.id.tvPayFor -> {
                // 去结算，获取有效商品列表
                var list = arrayListOf<OrderDetail>()
                for (item in mList) {
                    // Only selected, sellable items with stock become order lines, carrying goods
                    // id, SKU id and count.
                    if (item.isSelected && item.status == 2 && item.stock > 0) {
                        list.add(OrderDetail().also {
                            it.goodsId = item.goodsId
                            it.skuId = item.skuId
                            it.goodsNum = item.goodsNum
                        })
                    }
                }
                // With nothing to pay for the dialog stays open and no activity starts.
                if (list.size <= 0) return
                // 可以结算
                GoodsBalanceActivity.lunch(context, list)
                dismiss()
            }
        }
    }

    /// 关闭界面
    override fun dismiss() {
        super.dismiss()
        mOnGoodsInfoChangeListener?.onChange(isChange)
    }

    /** 购物车信息修改  */
    interface OnGoodsInfoChangeListener {
        fun onChange(isChange: Boolean)
    }

    /** 预览信息  */
    interface LoadShopCartPreview {
        fun load(entity: ShopCartSimplePreview)
    }

    /** 商品改变  */
    interface OnGoodsChangeListener {
        /**
         * Type codes passed to onChangeType: 1 for a selection change, 2 for a quantity change.
         */
        companion object {
            const val change_select = 1  // 选择
            const val change_num = 2 // 数量
        }

        fun onChangeType(type: Int)
    }
}
