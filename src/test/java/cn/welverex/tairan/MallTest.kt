/*
 * Covers the main screen's mall tab, goods detail and spec choice, a food shop's coupons and cart
 * sheet, the shopping cart, and placing an order, all starting from a signed-in main activity.
 * setUp signs in and empties ShopCartItemDb, so every test starts with no cart items. addToCart
 * writes items straight into that table to seed a shop's cart without going through screens.
 * Assertions read the table back with findByShop and allCount. Checkout is checked through the
 * OrderDetails parcelable list in the balance screen's intent.
 */
package cn.welverex.tairan

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.route.EcPath
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import cn.welverex.lzm.ec.ui.GoodsBalanceActivity
import cn.welverex.lzm.ec.ui.GoodsItemDetailActivity
import cn.welverex.lzm.ec.ui.OrderDetailActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The mall: its tab, goods detail and specs, a shop, the cart and placing an order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MallTest {
    /**
     * Assigned in setUp from AppHost.signIn and used as the starting activity of every jump and
     * navigation.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        Backend.use()
        main = AppHost.signIn()
        // Emptied after signing in so cart rows left by other tests do not change the counts
        // asserted here.
        ShopCartItemDb.clear()
    }

    @After
    fun tearDown() {
        AppHost.reset()
    }

    /**
     * Clearing started activities first makes AppHost.next yield the screen this jump opens, not
     * one started earlier.
     */
    private fun jump(code: Int, id: Int): Activity {
        AppHost.forgetStarted()
        RouterJumpUtil.onJump(main, code, JumpEntity(code, id))
        return AppHost.next()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Lays the list out, so that its rows exist, and returns the row at the position. */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 720, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Stock is fixed at 99 so seeded quantities are never capped by stock; the last argument is
     * passed empty.
     */
    private fun addToCart(goodsId: Int, skuId: Int, shopId: Int, num: Int) =
            ShopCartItemDb.addShoppingCart(GoodsInfo().apply { this.goodsId = goodsId; this.skuId = skuId; this.shopId = shopId; stock = 99 }, num, "")

    @Test
    fun theMallTabShowsGroupsGoodsAndShopsAndAGoodsOpensItsDetail() {
        // Tab bar item 1 is the mall tab; its content is then looked for in main's own window, not
        // in a new activity.
        main.findViewById<RecyclerView>(R.id.mainTabBar).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.idle()
        AppHost.waitFor { AppHost.texts(main.window.decorView).containsAll(listOf("办公文具套装", "优选商城")) }

        AppHost.forgetStarted()
        row(main.findViewById(R.id.rv_goods), 0).performClick()
        val detail = AppHost.next()
        assertTrue(detail is GoodsItemDetailActivity)
        AppHost.waitFor { text(detail, R.id.tvGoodsName) == "办公文具套装" }
        assertEquals("已售88", text(detail, R.id.tvSoldOutNum))
    }

    @Test
    @Config(qualifiers = "h640dp")
    fun theMallTabsListScrolledToItsEndLoadsItsNextPageAndNoMore() {
        main.findViewById<RecyclerView>(R.id.mainTabBar).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The method's h640dp qualifier overrides the class's tall screen so the list can scroll.
        // The first page holds 10 goods, and scrolling past the end loads a second page bringing
        // 12. A second scroll to the end must leave 12, so no further page is added.
        AppHost.waitFor { main.findViewById<RecyclerView>(R.id.rv_goods)?.adapter?.itemCount == 10 }
        val goods = main.findViewById<RecyclerView>(R.id.rv_goods)
        goods.scrollBy(0, 100_000)
        AppHost.waitFor { goods.adapter!!.itemCount == 12 }
        AppHost.idle()
        goods.scrollBy(0, 100_000)
        AppHost.idle()
        assertEquals(12, goods.adapter!!.itemCount)
    }

    @Test
    fun aMultiSpecGoodsLoadsItsSpecsAndTheChosenSkuGoesToTheCart() {
        val detail = jump(RouterJumpUtil.MALL_GOODS_DETAIL, 202)
        AppHost.waitFor { text(detail, R.id.tvGoodsName) == "纯棉T恤" }
        // This goods has two attribute rows; adding before both are chosen only shows a toast.
        detail.findViewById<View>(R.id.tvAddShoppingCart).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.rcv_goods_attribute)
        AppHost.waitFor { rows.adapter!!.itemCount == 2 }
        dialog.findViewById<View>(R.id.tv_add_shopping_cart_2).performClick()
        assertEquals("请选择商品属性", ShadowToast.getTextOfLatestToast())

        // M, then red: the sku of both is loaded
        row(row(rows, 0).findViewById(R.id.rcv_attribute_detail), 1).performClick()
        // Choosing the second value of the first attribute and the first value of the second
        // completes the sku. Its stock then shows, and adding stores sku 20203 with quantity 1
        // under shop 2.
        row(row(rows, 1).findViewById(R.id.rcv_attribute_detail), 0).performClick()
        AppHost.waitFor { dialog.findViewById<TextView>(R.id.tv_goods_stock_limit).text.startsWith("库存15件") }
        dialog.findViewById<View>(R.id.tv_add_shopping_cart_2).performClick()
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(20203 to 1), ShopCartItemDb.findByShop(2).map { it.skuId to it.goodsNum })
        AppHost.waitFor { text(detail, R.id.tvShoppingCartNum) == "1" }
    }

    @Test
    fun aSingleSpecGoodsIsAddedInPlaceUpToItsPersonalLimit() {
        val detail = jump(RouterJumpUtil.MALL_GOODS_DETAIL, 209)
        AppHost.waitFor { text(detail, R.id.tvLimit) == "每人限购3件" }
        // Four taps against a limit of three: the table must hold three in total, and the extra
        // tap opens a dialog saying the limit is reached.
        repeat(4) { detail.findViewById<View>(R.id.flAdd).performClick() }
        AppHost.idle()
        assertEquals(3, ShopCartItemDb.findByShop(2).sumBy { it.goodsNum })
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("已达到购买上限"))
    }

    @Test
    fun aFoodShopShowsItsGroupsAClaimedCouponAndChecksOutItsCart() {
        // Two of goods 101 are seeded into shop 1's cart, so checkout must send exactly that goods
        // and count.
        addToCart(101, 10101, 1, 2)
        val shop = jump(RouterJumpUtil.FOOD_SHOP_DETAIL, 1)
        AppHost.waitFor { text(shop, R.id.tvShopName) == "鲜味餐厅" }
        val coupons = shop.findViewById<RecyclerView>(R.id.rvShopCoupons)
        AppHost.waitFor { coupons.adapter?.itemCount == 3 }

        // Tapping the first coupon opens a sheet of the shop's coupons; the sheet's second coupon
        // is claimed, and its button must then read as claimed.
        row(coupons, 0).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.rvCoupons)
        val claim = row(list, 1).findViewById<TextView>(R.id.btn_get_coupon)
        assertEquals("立即领取", claim.text.toString())
        claim.performClick()
        AppHost.waitFor { row(list, 1).findViewById<TextView>(R.id.btn_get_coupon).text.toString() == "已领取" }

        AppHost.forgetStarted()
        shop.findViewById<View>(R.id.tvPayFor).performClick()
        val balance = AppHost.next()
        assertTrue(balance is GoodsBalanceActivity)
        // The balance screen receives the chosen goods as an OrderDetail list under the
        // OrderDetails key.
        val sent = balance.intent.getParcelableArrayListExtra<OrderDetail>("OrderDetails")!!
        assertEquals(listOf(101 to 2), sent.map { it.goodsId to it.goodsNum })
    }

    @Test
    fun aGoodsDeletedInAFoodShopsCartSheetLeavesItsCountAndOpensNoDetail() {
        // Two different goods are seeded into shop 1 with counts 2 and 1; the sheet's count shows
        // 2, the number of goods rows, not 3.
        addToCart(101, 10101, 1, 2)
        addToCart(102, 10201, 1, 1)
        val shop = jump(RouterJumpUtil.FOOD_SHOP_DETAIL, 1)
        AppHost.waitFor { text(shop, R.id.tvShopName) == "鲜味餐厅" }
        shop.findViewById<View>(R.id.ivShoppingCart).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val goods = sheet.findViewById<RecyclerView>(R.id.rcv_goods)
        AppHost.waitFor { goods.adapter?.itemCount == 2 }
        val count = sheet.findViewById<TextView>(R.id.tvShoppingCartNum)
        assertEquals("2", count.text.toString())

        AppHost.forgetStarted()
        // A long press asks to delete. Confirming drops the count to 1, and no activity may be
        // started, so the long press must not also open the goods detail.
        row(goods, 0).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertEquals("1", count.text.toString())
        assertEquals(null, shadowOf(shop).nextStartedActivity)
    }

    @Test
    fun theCartListsEachShopsGoodsChecksOutAShopAndDeletesInEditMode() {
        // Three of a food-shop goods plus one goods from a second shop; checking out only the food
        // shop must send just its three.
        addToCart(101, 10101, 1, 3)
        addToCart(201, 20101, 2, 1)
        AppHost.forgetStarted()
        ARouterUtil.navigation(main, EcPath.SHOPPING_CART)
        val cart = AppHost.next()
        val shops = cart.findViewById<RecyclerView>(R.id.rcv)
        AppHost.waitFor { AppHost.texts(shops).containsAll(listOf("鲜味餐厅", "优选商城")) }

        // The shops may be listed in either order, so the food shop's row is chosen by which shop
        // name comes first among the list's texts.
        val food = row(shops, AppHost.texts(shops).let { if (it.indexOf("鲜味餐厅") < it.indexOf("优选商城")) 0 else 1 })
        food.findViewById<View>(R.id.iv_shop_all_selector).performClick()
        AppHost.forgetStarted()
        row(shops, 0).let { }
        food.findViewById<View>(R.id.tv_pay_for).performClick()
        val balance = AppHost.next()
        assertEquals(listOf(101 to 3), balance.intent.getParcelableArrayListExtra<OrderDetail>("OrderDetails")!!.map { it.goodsId to it.goodsNum })

        // The top bar's right text switches the cart to edit mode; selecting all and deleting must
        // empty the whole table.
        cart.findViewById<View>(cn.welverex.lzm.common.R.id.top_bar_right_text).performClick()
        cart.findViewById<View>(R.id.ivAllSelector).performClick()
        cart.findViewById<View>(R.id.tvDelete).performClick()
        AppHost.idle()
        AppHost.waitFor { ShopCartItemDb.allCount() == 0 }
    }

    @Test
    fun anOrderIsPlacedToTheSavedAddressAndGoesOnToPayment() {
        addToCart(101, 10101, 1, 3)
        AppHost.forgetStarted()
        // Starts the balance screen directly with the same goods and count that were seeded into
        // the cart.
        GoodsBalanceActivity.lunch(main, arrayListOf(OrderDetail().apply { goodsId = 101; skuId = 10101; goodsNum = 3 }))
        val balance = AppHost.next()
        AppHost.waitFor { text(balance, R.id.tvReceiverName) == "张三" && balance.findViewById<View>(R.id.tvPayNow).isEnabled }
        AppHost.forgetStarted()
        balance.findViewById<View>(R.id.tvPayNow).performClick()
        // The started order screen is read from the application's record of started activities.
        AppHost.waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val order = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        // isLunchPay asks the order screen to go on to payment, and the new order's id is expected
        // to be 1001 or above.
        assertTrue(order.getBooleanExtra("isLunchPay", false))
        assertTrue(order.getIntExtra("orderId", 0) >= 1001)
        // The ordered goods are no longer in the cart once the order is placed.
        assertEquals(0, ShopCartItemDb.allCount())
    }
}
