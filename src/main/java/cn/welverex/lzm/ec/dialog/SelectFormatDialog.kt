/*
 * Shows a bottom-anchored dialog where the user picks one value per product attribute and a
 * quantity, then adds the product to the cart or goes straight to checkout. Construction inflates
 * the views, sets which buttons show from btnType, and asks the GoodsFormat loader for the product
 * with no selection. The loader answers through onGoodsFormat, which refills the attribute groups
 * and the mValues slots. Each value tap writes one slot through the private OnSelectorListener,
 * and a full selection triggers another load with the chosen ids. The extension function at the
 * end wires the loader to EcIndexVm LiveData and removes its observers on dismiss.
 */
package cn.welverex.lzm.ec.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.common.util.toYuan
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.AttributeDetailEntity
import cn.welverex.lzm.ec.data.bean.AttributeValueEntity
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.ui.GoodsBalanceActivity
import cn.welverex.lzm.ec.ui.weidge.FlowLayoutManager
import cn.welverex.lzm.ec.ui.weidge.LzmShoppingCartBtn
import cn.welverex.lzm.ec.ui.weidge.NestedRecyclerView
import cn.welverex.lzm.ec.ui.weidge.SpaceItemDecoration

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.ec.ui.vm.EcIndexVm

/**
 * 尺码选择弹框
 */
class SelectFormatDialog(
        context: Context,
        private var goodsInfo: GoodsInfo,
        private val shopType: Int,
        private val shopName: String,
        private val btnType: Int,//1仅显示加入购物车，2仅显示立即购买，其他两者都显示
        private val goodsFormat: GoodsFormat? = null) : Dialog(context, R.style.ec_my_dialog_style), View.OnClickListener {

    companion object {
        /**
         * Used as the prefix of the debug output printed while onSelectedGoodsAttribute checks the
         * slots.
         */
        val TAG: String = SelectFormatDialog::class.java.simpleName
    }

    //是否是多规格
    private var isHasMultiSpecs = goodsInfo.hasMultiSpecs
    //当前商品数量
    private var mCurrentNum = 0
    //可点击
    private var mIsClickEnable = false

    //选中的属性集合
    private var mValues: MutableList<Int>? = null

    /**
     * Backing list handed to the outer adapter, so it is changed in place with clear and addAll;
     * swapping in a new list would leave the adapter showing the old one.
     */
    private val mList: MutableList<AttributeDetailEntity> = mutableListOf()

    //头部：商品信息部分的分割线
    private var mCutLineBottomView: View? = null

    //加入购物车按钮
    private var mTvAddShoppingCart: TextView? = null
    /**
     * Single-button variant shown only when btnType is 1; it shares the click branch with the
     * regular add-to-cart button.
     */
    private var mTvAddShoppingCart2: TextView? = null
    //立即购买
    private var mTvBuyNow: TextView? = null
    /**
     * Single-button variant shown only when btnType is 2; it shares the click branch with the
     * regular buy-now button.
     */
    private var mTvBuyNow2: TextView? = null
    //规格
    private var mRcvGoodsAttribute: RecyclerView? = null
    //加减号
    private var mLzmShoppingCartBtn: LzmShoppingCartBtn? = null

    //商品图片
    private var mIvGoods: ImageView? = null
    //商品名称
    private var mTvGoodsName: TextView? = null
    //商品价格
    private var mTvGoodsPrice: TextView? = null
    //原价
    private var mTvOriginPrice: TextView? = null

    //库存
    private var mTvGoodsStockLimit: TextView? = null
    //关闭
    private var ivClose: ImageView? = null

    /**
     * Created in initData during construction, before any load result can call onGoodsFormat,
     * which dereferences it with !!.
     */
    private var mAdapter: CommonAdapter<AttributeDetailEntity>? = null

    private var mDeliveryFee: Float = 0f
    /**
     * Minimum order amount checked in onEnablePayFor; left at 0, it never blocks a non-negative
     * order amount.
     */
    private var mStartExpressAmount: Float = 0f

    /**
     * Must be called before the user taps buy-now for the threshold to apply.
     */
    fun setDeliveryFeeStartExpressAmount(deliveryFee: Float, startExpressAmount: Float) {
        mDeliveryFee = deliveryFee
        mStartExpressAmount = startExpressAmount
    }

    /**
     * Views are looked up first because setLayout and initData both rely on them, and initData
     * starts the first load.
     */
    init {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.ec_dialog_select_format, null)
        setContentView(contentView)

        mCutLineBottomView = contentView.findViewById(R.id.cut_line_bottom_view)
        mTvAddShoppingCart = contentView.findViewById(R.id.tvAddShoppingCart)
        mTvAddShoppingCart2 = contentView.findViewById(R.id.tv_add_shopping_cart_2)
        mTvBuyNow = contentView.findViewById(R.id.tvBuyNow)
        mTvBuyNow2 = contentView.findViewById(R.id.tv_buy_now_2)
        mRcvGoodsAttribute = contentView.findViewById(R.id.rcv_goods_attribute)
        mLzmShoppingCartBtn = contentView.findViewById(R.id.lzm_shopping_cart_btn)

        mIvGoods = contentView.findViewById(R.id.iv_goods)
        mTvGoodsName = contentView.findViewById(R.id.tv_goods_name)
        mTvGoodsPrice = contentView.findViewById(R.id.tv_goods_price)
        mTvOriginPrice = contentView.findViewById(R.id.tvOriginPrice)
        mTvGoodsStockLimit = contentView.findViewById(R.id.tv_goods_stock_limit)
        ivClose = contentView.findViewById(R.id.ivClose)

        // The !! calls throw during construction if the inflated layout lacks any of these ids.
        ivClose!!.setOnClickListener(this)
        mTvAddShoppingCart!!.setOnClickListener(this)
        mTvAddShoppingCart2!!.setOnClickListener(this)
        mTvBuyNow!!.setOnClickListener(this)
        mTvBuyNow2!!.setOnClickListener(this)

        // 设置Dialog（内容）宽度
        setLayout()
        // 初始化数据
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The divider is shown only for goods with multiple specs.
        mCutLineBottomView?.visibility = if (goodsInfo.hasMultiSpecs) View.VISIBLE else View.GONE
        // 获取商品规格数据
        goodsFormat?.loadGoodsFormat(goodsInfo.goodsId, null)
        // btnType 1 shows only the second add-to-cart button, 2 shows only the second buy-now
        // button, any other value shows the regular pair. Hidden buttons are INVISIBLE, so they
        // keep their layout space.
        if (btnType == 1) {
            mTvAddShoppingCart?.visibility = View.INVISIBLE
            mTvAddShoppingCart2?.visibility = View.VISIBLE
            mTvBuyNow?.visibility = View.INVISIBLE
            mTvBuyNow2?.visibility = View.INVISIBLE
        } else if (btnType == 2) {
            mTvAddShoppingCart?.visibility = View.INVISIBLE
            mTvAddShoppingCart2?.visibility = View.INVISIBLE
            mTvBuyNow?.visibility = View.INVISIBLE
            mTvBuyNow2?.visibility = View.VISIBLE
        } else {
            mTvAddShoppingCart?.visibility = View.VISIBLE
            mTvAddShoppingCart2?.visibility = View.INVISIBLE
            mTvBuyNow?.visibility = View.VISIBLE
            mTvBuyNow2?.visibility = View.INVISIBLE
        }

        // 初始化RecyclerView
        mRcvGoodsAttribute?.layoutManager = LinearLayoutManager(context)
        mRcvGoodsAttribute?.isNestedScrollingEnabled = false
        mAdapter = object : CommonAdapter<AttributeDetailEntity>(context, R.layout.ec_item_goods_attribute_layout, mList) {
            // momPosition is the group index; the inner click listener captures it so the selector
            // knows which mValues slot to write.
            override fun convert(holder: ViewHolder, attributeDetailEntity: AttributeDetailEntity, momPosition: Int) {
                //规格的名字 如：尺码
                holder.setText(R.id.tv_attribute_name, attributeDetailEntity.attributeName)
                val rcvAttributeDetail = holder.getView<NestedRecyclerView>(R.id.rcv_attribute_detail)
                //具体属性的 如：尺码+L/XL/XXL
                val adapterDetail: CommonAdapter<AttributeValueEntity> =
                        object : CommonAdapter<AttributeValueEntity>(mContext, R.layout.ec_item_goods_attribute_detail_layout, attributeDetailEntity.attributeValues) {
                            override fun convert(holder: ViewHolder, attributeValueEntity: AttributeValueEntity, position: Int) {
                                val tvValue = holder.getView<TextView>(R.id.tv_attribute_value)
                                tvValue.text = attributeValueEntity.attributeValue
                                tvValue.isSelected = attributeValueEntity.isSelected
                                tvValue.setTextColor(
                                        if (attributeValueEntity.isSelected)
                                            mContext.resources.getColor(R.color.colorOriginal)
                                        else
                                            mContext.resources.getColor(R.color.c4))
                            }

                        }
                // Keeps each group single-choice. With S, M, L and M selected, tapping L clears M,
                // selects L and reports (group, 2, true). Tapping L again clears it and reports
                // false, which writes 0 into the slot.
                adapterDetail.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                        if (attributeDetailEntity.attributeValues[position].isSelected) {
                            //如果已经被选中，则取消
                            attributeDetailEntity.attributeValues[position].isSelected = false
                            notifyItemChanged(position)
                        } else {
                            //先把所有的设置为false
                            for (entity in attributeDetailEntity.attributeValues) {
                                entity.isSelected = false
                            }
                            attributeDetailEntity.attributeValues[position].isSelected = true
                        }
                        notifyDataSetChanged()
                        //获取所有的选中的值
                        mOnSelectorListener?.onSelected(momPosition, position, attributeDetailEntity.attributeValues[position].isSelected)
                    }

                    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                        return false
                    }
                })
                // The flow layout wraps the value chips onto as many lines as needed.
                rcvAttributeDetail.layoutManager = FlowLayoutManager()
                // 每个条目视图只添加一次间距
                if (holder.convertView.tag == null) {
                    // Row views are recycled, so the tag marks a view that already has its
                    // spacing; without it every rebind would stack another decoration.
                    rcvAttributeDetail.addItemDecoration(SpaceItemDecoration(QMUIDisplayHelper.dpToPx(5)))
                    holder.convertView.tag = "item"
                }
                rcvAttributeDetail.adapter = adapterDetail
                adapterDetail.notifyDataSetChanged()
            }
        }
        mRcvGoodsAttribute?.adapter = mAdapter
        // 数量监听
        mLzmShoppingCartBtn?.setOnClickCurrentNumListener(object : LzmShoppingCartBtn.OnClickCurrentNumListener {
            // Records the count and pushes it back to the control; the extra and isClickEnable
            // arguments are ignored.
            override fun onCurrentNum(num: Int, extra: Int, isClickEnable: Boolean) {
                mCurrentNum = num
                mLzmShoppingCartBtn?.setGoodsCurrentNum(mCurrentNum)
            }

        })
        // 属性选择监听
        mOnSelectorListener = object : OnSelectorListener {
            // mValues stays null until the first successful load, so taps before that are not
            // recorded. With two groups [0,0], choosing id 12 in group 0 gives [12,0] and keeps
            // the flag off. Choosing id 30 in group 1 then gives [12,30], reloads with those ids
            // and sets the flag on.
            override fun onSelected(momPosition: Int, position: Int, isSelected: Boolean) {
                if (mValues != null) {
                    mValues?.set(momPosition, if (isSelected) mAdapter!!.datas[momPosition].attributeValues[position].valueId else 0)
                }
                //全选情况下加载商品信息
                if (onSelectedGoodsAttribute() && goodsFormat != null) {
                    // The reply replaces goodsInfo, including price, stock and skuId, through
                    // onGoodsFormat.
                    goodsFormat.loadGoodsFormat(goodsInfo.goodsId, mValues)
                    mIsClickEnable = true
                } else {
                    //取消按钮
                    mIsClickEnable = false
                }
                mLzmShoppingCartBtn?.setClickEnable(mIsClickEnable)
            }
        }

        initGoodsInfo()
    }

    /**
     * 初始化商品信息
     */
    private fun initGoodsInfo() {
        // Runs again after every successful load, so the header reflects the latest goodsInfo. It
        // also resets the chosen quantity to 1 or 0.
        mIvGoods?.loadRound(goodsInfo.coverImg, 4)
        mTvGoodsName?.text = goodsInfo.goodsName
        val price = SpannableString("${ResUtil.str(R.string.rmb_mark)}${toYuan(goodsInfo.discountPrice)}")
        // Resizes only the first character, the currency mark, to 40 px.
        price.setSpan(AbsoluteSizeSpan(40), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTvGoodsPrice?.text = price
        mTvOriginPrice?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        mTvOriginPrice?.setTextPrice(goodsInfo.salePrice.toFloat(), true)
        // Stock 8 with limit 2 gives "库存8件 每人限购2件". A limit of 0 drops the limit part.
        mTvGoodsStockLimit?.text = "库存" + String.format("%s件", goodsInfo.stock) + " " + if (goodsInfo.limitNum != 0) String.format("每人限购%s件", goodsInfo.limitNum) else ""
        // Stock above zero starts the count at 1, otherwise at 0.
        if (goodsInfo.stock > 0) {
            mCurrentNum = 1
        } else if (goodsInfo.stock <= 0) {
            mCurrentNum = 0
        }
        // Single-spec goods are enabled at once; multi-spec goods keep the current flag until
        // every group is chosen.
        if (!isHasMultiSpecs) {
            mIsClickEnable = true
        }
        // The maximum is the smaller of limitNum and stock when a limit is set, else the stock.
        // Limit 5 with stock 3 gives 3, and limit 0 with stock 3 gives 3.
        mLzmShoppingCartBtn?.setGoodsNum(mCurrentNum,
                if (goodsInfo.limitNum != 0) if (goodsInfo.limitNum <= goodsInfo.stock) goodsInfo.limitNum else goodsInfo.stock else goodsInfo.stock,
                mIsClickEnable)
    }

    /**
     * 是否选择了商品属性
     */
    private fun onSelectedGoodsAttribute(): Boolean {
        // A null mValues means no successful load yet, so cart and buy stay blocked. Any 0 slot
        // fails the check, while an empty list passes.
        if (mValues == null) {
            return false
        }
        mValues?.forEach {
            println("$TAG value = $it")
            if (it == 0) {
                return false
            }
        }
        return true
    }


    /**
     * 设置Dialog内容宽度
     */
    private fun setLayout() {
        // The 130 dp top padding on a full-screen window leaves that band empty above the
        // bottom-anchored content.
        window?.apply {
            decorView.setPadding(0, QMUIDisplayHelper.dpToPx(130), 0, 0)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.Animation_Bottom_dialog)
            // 始终隐藏软键盘
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

    }

    /**
     * 立即付款，开团拼团
     */
    private fun onEnablePayFor() {
        // The quantity is raised to at least 1. With a start amount of 2000, a price of 500 and a
        // quantity of 3, the order comes to 1500, so the toast shows the shortfall toYuan(500) and
        // checkout does not open.
        val goodsNum: Int = if (mCurrentNum <= 0) 1 else mCurrentNum
        val amount = goodsNum * goodsInfo.discountPrice
        val distanceAmount = mStartExpressAmount - amount
        if (distanceAmount > 0) {
            TipManager.showToast(context, String.format("还差${ResUtil.str(R.string.rmb_mark)}%s起送", toYuan(distanceAmount)))
        } else {
            val orderDetailList = ArrayList<OrderDetail>()
            val orderDetail = OrderDetail()
            orderDetail.goodsId = goodsInfo.goodsId
            orderDetail.skuId = goodsInfo.skuId
            orderDetail.goodsNum = goodsNum
            orderDetailList.add(orderDetail)
            // Sends one OrderDetail carrying the skuId of the current goodsInfo, which a full
            // selection has refreshed.
            GoodsBalanceActivity.lunch(context, orderDetailList, true)
            dismiss()
        }
    }

    /**
     * 属性的显示
     */
    fun onGoodsFormat(isSuccess: Boolean, goodsInfo: GoodsInfo?, msg: String?) {
        // On failure nothing changes and msg is not used.
        if (isSuccess) {
            // A success must carry data with a non-null attributeNames list, or the !! calls
            // throw.
            this.goodsInfo = goodsInfo!!
            // Stamps the dialog's shopType onto the new object, which is later passed to
            // ShopCartItemDb.
            goodsInfo.shopType = shopType
            mList.clear()
            mList.addAll(goodsInfo.attributeNames!!)
            mAdapter!!.notifyDataSetChanged()

            //初始化商品数据信息
            initGoodsInfo()

            // On the first load, one zero slot is created per attribute group.
            if (mValues == null) {
                val size = mList.size
                mValues = mutableListOf()
                for (i in 0 until size) {
                    mValues?.add(0)
                }
            } else {
                // With the same group count, each kept id is looked up in its group, and each
                // visited value is marked by whether it matches. If [12,30] is kept but group 1 no
                // longer offers 30, the slots become [12,0] and the flag turns off.
                if (mValues!!.size == mList.size) {
                    for (i in 0 until mValues!!.size) {
                        var isContains = false
                        //遍历所有的属性
                        for (j in 0 until mList[i].attributeValues.size) {
                            //判断所有属性值是否包含点击的 规格 属性值 item
                            isContains = mList[i].attributeValues[j].valueId == mValues!![i]
                            //同时设置是否选中
                            mList[i].attributeValues[j].isSelected = isContains
                            if (isContains) {
                                break
                            }
                        }
                        if (!isContains) {
                            mValues!![i] = 0
                            mIsClickEnable = false
                        }
                    }
                } else {
                    // When the group count differs, every slot is reset to 0. The flag turns off
                    // only if at least one group exists.
                    mValues!!.clear()
                    for (i in 0 until mList.size) {
                        mValues!!.add(0)
                        mIsClickEnable = false
                    }
                }
            }

            // Pushes the flag to the quantity control after the selection has been reconciled.
            mLzmShoppingCartBtn!!.setClickEnable(mIsClickEnable)

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> dismiss()
            R.id.tvAddShoppingCart, R.id.tv_add_shopping_cart_2 -> {
                // Adding to the cart needs every group chosen and a nonzero count; a false result
                // from addShoppingCart shows the cart-limit toast.
                if (!onSelectedGoodsAttribute()) {
                    TipManager.showToast(context, "请选择商品属性")
                } else if (mCurrentNum == 0) {
                    TipManager.showToast(context, "请选择商品数量")
                } else if (ShopCartItemDb.addShoppingCart(goodsInfo, mCurrentNum, shopName)) {
                    // Only shopType 1 and 2 record an analytics event; other types record none.
                    when (shopType) {
                        1 -> EventCollectUtil.onEventValue(context, "food_goods_add_shop_cart", goodsInfo.goodsId)
                        2 -> EventCollectUtil.onEventValue(context, "mall_goods_add_shop_cart", goodsInfo.goodsId)
                    }
                    TipManager.showToast(context, "加入购物车成功")
                    mOnAddShoppingCartListener?.onAddListener(true)
                    dismiss()
                } else {
                    TipManager.showToast(context, "购物车已达上限")
                }
            }

            // Buy-now does not check the count, since onEnablePayFor raises 0 to 1.
            R.id.tvBuyNow, R.id.tv_buy_now_2 -> {
                if (!onSelectedGoodsAttribute()) {
                    TipManager.showToast(context, "请选择商品属性")
                } else {
                    onEnablePayFor()
                }
            }
        }
    }

    /**
     * 加入购物车监听
     */
    var mOnAddShoppingCartListener: OnAddShoppingCartListener? = null

    /**
     * Assigned in initData before any value row can be tapped.
     */
    private var mOnSelectorListener: OnSelectorListener? = null


    /**
     * 属性选择的回调
     */
    private interface OnSelectorListener {
        fun onSelected(momPosition: Int, position: Int, isSelected: Boolean)
    }

    /**
     * 添加至购物车监听
     */
    interface OnAddShoppingCartListener {
        fun onAddListener(success: Boolean)
    }


    /**
     * The implementer is expected to answer through onGoodsFormat. A null valuesId means no
     * selection yet, otherwise one id per group with 0 for an unchosen group.
     */
    interface GoodsFormat {
        fun loadGoodsFormat(goodsId: Int, valuesId: MutableList<Int>?)
    }

    interface ShowSelectFormatDialog {
        fun show(goodsInfo: GoodsInfo, shopType: Int, shopName: String, btnType: Int, addShoppingCartListener: OnAddShoppingCartListener?)
    }

}

/**
 * Gives Java callers a plain static entry point that delegates to the extension below.
 */
@JvmName("showSelectFormatDialogOf") fun getShowSelectFormatDialog(activity: FragmentActivity, owner: LifecycleOwner) = activity.getShowSelectFormatDialog(owner)

public fun FragmentActivity.getShowSelectFormatDialog(owner: LifecycleOwner): SelectFormatDialog.ShowSelectFormatDialog {
    return object : SelectFormatDialog.ShowSelectFormatDialog {
        override fun show(goodsInfo: GoodsInfo, shopType: Int, shopName: String, btnType: Int, addShoppingCartListener: SelectFormatDialog.OnAddShoppingCartListener?) {
            var selectFormatDialog: SelectFormatDialog? = null
            // Each load may return its own LiveData, so one removal is kept per call, and all of
            // them run on dismiss.
            val observerRemovals = mutableListOf<() -> Unit>()
            // Only the Success and Failure states reach the dialog; other states are ignored. The
            // safe call is needed because the first load starts inside the constructor, before the
            // variable below is assigned.
            val observer = Observer<Resource<GoodsInfo>> {
                when(it.state){
                    ResourceState.Success -> {
                        selectFormatDialog?.onGoodsFormat(true, it.data, "")
                    }
                    ResourceState.Failure -> {
                        selectFormatDialog?.onGoodsFormat(false, null, it.message)
                    }
                }
            }

            selectFormatDialog = SelectFormatDialog(this@getShowSelectFormatDialog, goodsInfo, shopType, shopName, btnType, object : SelectFormatDialog.GoodsFormat{
                override fun loadGoodsFormat(goodsId: Int, valuesId: MutableList<Int>?) {
                    // The view model is scoped to the activity. Observation follows owner's
                    // lifecycle and ends when the dialog is dismissed.
                    ViewModelProviders.of(this@getShowSelectFormatDialog).get(EcIndexVm::class.java)
                            .loadGoodsFormat(goodsId, valuesId)
                            .also { liveData -> observerRemovals.add { liveData.removeObserver(observer) } }
                            .observe(owner, observer)
                }

            })
            selectFormatDialog.mOnAddShoppingCartListener = addShoppingCartListener
            // Removes every observer added by this dialog's loads, so later results no longer
            // reach a dismissed dialog.
            selectFormatDialog.setOnDismissListener { observerRemovals.forEach { it() } }
            selectFormatDialog.show()

        }

    }
}
