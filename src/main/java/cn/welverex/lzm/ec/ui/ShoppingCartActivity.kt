/*
 * Shows the locally stored shopping cart grouped by shop and lets the user select and delete
 * goods. setup builds the title bar and the list adapter. init then runs from setup and from every
 * onResume: it reads the cart from ShopCartItemDb and sends the shop, goods, SKU and quantity data
 * to EcIndexVm for a preview. The preview result refills mList and resets edit mode. In edit mode
 * the bottom bar can select everything or delete the selected goods from both the database and the
 * adapter's data. isEdit and isAllSelected are shared by the title-bar toggle, the adapter
 * listeners and the delete logic.
 */
package cn.welverex.lzm.ec.ui

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.adapter.ShoppingCartAdapter
import cn.welverex.lzm.ec.data.bean.GoodsInfoSimple
import cn.welverex.lzm.ec.data.bean.ShopCartPreview
import cn.welverex.lzm.ec.data.bean.ShopCartSimple
import cn.welverex.lzm.ec.data.bean.ShopCartSimplePreview
import cn.welverex.lzm.ec.data.bean.ShoppingCartOrder
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.ui.vm.EcIndexVm

import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.ec_activity_shopping_cart.*
import cn.welverex.lzm.common.route.EcPath
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = EcPath.SHOPPING_CART)
class ShoppingCartActivity: BaseActivity(), View.OnClickListener {
    /**
     * Created in setup before any listener or init call, which is why later code dereferences it
     * with !!.
     */
    private var mAdapter: ShoppingCartAdapter? = null
    private lateinit var topBar: QMUITopBarWrapper
    private lateinit var ecIndexVm: EcIndexVm

    /**
     * Passed to the adapter's constructor, and cleared and refilled in place by
     * onShoppingCartPreview.
     */
    private val mList = mutableListOf<ShoppingCartOrder>() //显示数据
    /**
     * Toggled by the title bar's right text, and forced back to false by initEditStatus and
     * onNothing.
     */
    private var isEdit = false
    /**
     * Whole-cart selection flag. delete reads it to choose between clearing the whole database and
     * removing only the selected goods.
     */
    private var isAllSelected = false

    companion object {
        fun lunch(context: Context) {
            ARouterUtil.navigation(context, "/ec/ShoppingCartActivity")
        }
    }

    override fun setup() {
        setContentView(R.layout.ec_activity_shopping_cart)
        setTitleBar()
        ecIndexVm = ViewModelProviders.of(this).get(EcIndexVm::class.java)

        //初始化
        mAdapter = ShoppingCartAdapter(this, mList)
        (rcv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rcv.layoutManager = LinearLayoutManager(this)
        // Called by the adapter so the bottom select-all icon can be recomputed after a shop's
        // selection changes.
        mAdapter!!.setOnAllSelectedListener(object : ShoppingCartAdapter.OnAllSelectedListener{
            override fun onSelected() {
                //所有组的选中状态
                if (mAdapter!!.datas != null) {
                    // Ends with the first false shop flag, or true if every shop is fully
                    // selected. For shops [true, false, true] it stops at the second shop with
                    // false. If the list is empty the loop never runs and the previous value
                    // stays.
                    for (shop in mAdapter!!.datas) {
                        isAllSelected = shop.isAllSelected
                        if (!isAllSelected) {
                            break
                        }
                    }
                }
                Logger.i("wsy", "isAllSelected = $isAllSelected")
                ivAllSelector.isSelected = isAllSelected
            }

        })
        // Leaves edit mode when the adapter reports invalid goods.
        mAdapter!!.setOnInvalidGoodsListener(object : ShoppingCartAdapter.OnInvalidGoodsListener{
            override fun onInvalid() {
                initEditStatus()
            }

        })
        rcv.adapter = mAdapter

        tvDelete.setOnClickListener(this)//删除
        ivAllSelector.setOnClickListener(this)
        tvAllSelector.setOnClickListener(this)

        // Must run after setTitleBar, because onNothing and onShoppingCartPreview use the topBar
        // field that setTitleBar assigns.
        init()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the database and requests a new preview on every resume, so cart changes made
        // on other screens show up here.
        init()
    }

    /**
     * 设置标题栏
     */
    private fun setTitleBar() {
        // This local shadows the topBar field. The field is only assigned at the end of this
        // method as a wrapper around the views built here.
        val topBar = toolBar
        val mTitle = TextView(this)
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        mTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        mTitle.text = getString(R.string.shop_cart)
        mTitle.visibility = View.VISIBLE
        // Caps the title at half the screen width; on a 1080 px wide screen that is 540 px, and
        // longer text is ellipsized.
        mTitle.maxWidth = getScreenWidth(this) / 2
        mTitle.ellipsize = TextUtils.TruncateAt.END
        mTitle.maxLines = 1
        topBar.setCenterView(mTitle)


        val backImageButton = QMUIAlphaImageButton(this)
        val leftLayoutParams = RelativeLayout.LayoutParams(
                dp2px(this, 40),
                dp2px(this, 40))
        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backImageButton.layoutParams = leftLayoutParams
        backImageButton.scaleType = ImageView.ScaleType.FIT_XY
        backImageButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backImageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val padding = dp2px(this, 10)
        backImageButton.setPadding(padding, padding, padding, padding)

        topBar.addLeftView(backImageButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val mRight = QMUIAlphaTextView(this)
        mRight.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        mRight.text = getString(R.string.edit)
        mRight.visibility = View.VISIBLE
        mRight.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0,
                QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        mRight.gravity = Gravity.CENTER_VERTICAL
        mRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores the toggle while no cart data is loaded.
                if (mAdapter == null || mAdapter!!.datas.size <= 0) {
                    return
                }
                isEdit = !isEdit
                // Entering or leaving edit mode drops the select-all flag, but the item flags are
                // not touched. onAllSelected then syncs the icon to false.
                isAllSelected = false//全选的状态
                //初始化下方状态
                mAdapter?.let {
                    it.setEditStatus(isEdit)
                    it.notifyDataSetChanged()
                }
                // Qualified so it reaches the wrapper field rather than the local toolbar
                // variable.
                this@ShoppingCartActivity.topBar.resetRightText(if (isEdit) R.string.complete else R.string.edit)
                containerDelete.visibility = if (isEdit) View.VISIBLE else View.GONE
                onAllSelected()
            }
        })

        topBar.addRightView(mRight, cn.welverex.lzm.common.R.id.top_bar_right_text, rightLayoutParams)

        // Any exception while colouring the bar or making the status bar translucent is printed
        // and ignored; light status-bar mode is still applied afterwards.
        try {
            topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.shopping_cart_view_bg))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.shopping_cart_view_bg))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this) //状态栏时黑色的文字
        this.topBar = QMUITopBarWrapper(backImageButton, mTitle, mRight, topBar)
    }

    /**
     * 初始化数据
     */
    private fun init() {
        var list = mutableListOf<ShoppingCartOrder>()
        val allMap = ShopCartItemDb.findAllShop()
        // Each shop key becomes one order holding that shop's goods; a null key becomes shop id 0.
        for (shopId in allMap.keys) {
            val order = ShoppingCartOrder().apply {
                this.shopId = shopId ?: 0
                this.goodsList = allMap[shopId] ?: emptyList()
            }
            list.add(order)
        }
        // With an empty cart no preview request is sent, and the empty view is shown instead.
        if (list.size <= 0) {
            onNothing()
            return
        }
        // Reduces each goods entry to its goods id, SKU id and quantity for the preview request.
        var shopList = mutableListOf<ShopCartSimple>()
        for (item in list) {
            shopList.add(ShopCartSimple().apply {
                shopId = item.shopId
                goodsList = item.goodsList.map {
                    GoodsInfoSimple().apply {
                        this.goodsId = it.goodsId
                        this.skuId = it.skuId
                        goodsNum = it.goodsNum
                    }
                }
            })
        }

        loadShopCartPreview(ShopCartSimplePreview().apply {
            this.shopCarts = shopList
        })
    }

    /**
     * 数据是否全选
     */
    private fun onAllSelected() {
        // Only updates the icon. The item flags are changed by setAllSelected.
        ivAllSelector.isSelected = isAllSelected
    }

    /**
     * 没有数据
     */
    private fun onNothing() {
        //无商品显示
        rcv.visibility = View.GONE
        ivNothing.visibility = View.VISIBLE
        tvNothing.visibility = View.VISIBLE

        //移除编辑界面
        containerDelete.visibility = View.GONE
        // Leaving edit mode here keeps an empty cart from staying in delete mode, and the edit
        // toggle is disabled below.
        isEdit = false
        isAllSelected = false

        topBar.resetRightText(R.string.edit)
        topBar.setRightTextEnabled(false)
    }

    /**
     * 加载数据
     */
    private fun loadShopCartPreview(entity: ShopCartSimplePreview) {
        // Each call observes a new LiveData returned by the view model. States other than Success
        // and Failure are not handled here.
        ecIndexVm.loadShoppingCartPreview(entity).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> onShoppingCartPreview(true, it.data, "")
                ResourceState.Failure -> onShoppingCartPreview(false, null, it.message)
            }
        })
    }

    /**
     * 加载数据完成
     */
    private fun onShoppingCartPreview(success: Boolean, data: ShopCartPreview?, msg: String?) {
        // On failure, or on a success with no data, a toast shows the message and the current list
        // stays. After a success with null data the message is the empty string.
        if (!success || data == null || data.shopCarts == null) {
            TipManager.showToast(this, msg)
            return
        }
        // Clears and refills mList in place with the shops returned by the preview rather than the
        // locally built ones.
        mList.clear()
        val list = data.shopCarts
        mList.addAll(list)
        mAdapter!!.notifyDataSetChanged()
        rcv.visibility = View.VISIBLE
        ivNothing.visibility = View.GONE
        tvNothing.visibility = View.GONE
        topBar.setRightTextEnabled(true)

        // Every successful load returns the screen to non-edit mode.
        initEditStatus()
    }

    /**
     * 初始化编辑状态
     */
    private fun initEditStatus() {
        //初始化编辑状态
        isEdit = false
        // Because isEdit was just set to false, the two expressions below always pick the edit
        // text and hide the delete container.
        isAllSelected = false
        mAdapter?.let {
            it.setEditStatus(false)
            it.notifyDataSetChanged()
        }

        topBar.resetRightText(if (isEdit) R.string.complete else R.string.edit)
        containerDelete.visibility = if (isEdit) View.VISIBLE else View.GONE
    }

    /**
     * 设置全部选中
     */
    private fun setAllSelected() {
        //1.整体状态选中取反
        isAllSelected = !isAllSelected
        // Flips the current state. Tapping once selects everything and tapping again clears it,
        // whatever the individual items were.
        ivAllSelector.isSelected = isAllSelected
        //2.设置分组和下方状态
        mAdapter!!.datas?.let {
            // Copies the new flag to every shop and to every goods entry in it.
            for (shop in mAdapter!!.datas) {
                shop.isAllSelected = isAllSelected
                for (goods in shop.goodsList) {
                    goods.isSelected = isAllSelected
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 删除
     */
    private fun delete() {
        //所有
        var isSelected = false
        // When select-all is on, the whole database is cleared, not just the goods shown, and the
        // empty view appears.
        if (isAllSelected) {
            ShopCartItemDb.clear()
            mAdapter?.let {
                it.datas.clear()
                it.notifyDataSetChanged()
            }
            isSelected = true
            onNothing()
        } else {
            //分组
            if (mAdapter!!.datas != null) {
                // Explicit iterators allow removing goods and shops while looping.
                val it = mAdapter!!.datas.iterator()
                while (it.hasNext()) {
                    // A shop is removed when none of its goods stayed unselected. For goods
                    // [selected, unselected] only the first is removed and the shop stays. A shop
                    // with no goods is also removed.
                    var selectAll = true
                    val shop = it.next()
                    //下方
                    val it2 = shop.goodsList.iterator()
                    while (it2.hasNext()) {
                        val goods = it2.next()
                        if (goods.isSelected) {
                            // Each selected item is removed from the database by goods id and SKU
                            // id, as well as from the list.
                            ShopCartItemDb.removeShopCartItem(goods.goodsId, goods.skuId)
                            it2.remove()
                            isSelected = true
                        } else {
                            selectAll = false
                        }
                    }
                    if (selectAll) {
                        it.remove()
                    }
                }
            }
            mAdapter!!.notifyDataSetChanged()
            // Deleting the last remaining shop switches to the empty view.
            if (mAdapter!!.datas != null && mAdapter!!.datas.size == 0) {
                onNothing()
            }
        }
        // The success message is shown only if at least one item was removed; otherwise the user
        // is asked to select goods first.
        val msg = if (isSelected) "删除成功" else "请选择商品"
        TipManager.showToast(this, msg)
    }


    /**
     * Both the select-all icon and its label toggle selection; the delete button runs delete.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivAllSelector, R.id.tvAllSelector -> setAllSelected()
            R.id.tvDelete -> delete()
        }
    }

}
