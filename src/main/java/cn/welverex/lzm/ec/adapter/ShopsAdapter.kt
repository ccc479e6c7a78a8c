/*
 * Lists shops. Each row shows the shop logo through loadRound, the shop name and a nested grid of
 * the shop's goods. The grid uses a three-column GridLayoutManager that refuses to scroll in
 * either direction, leaving all scrolling to the outer list. Every bind gives the grid a new
 * ShopGoodsAdapter over that shop's goodsList. Tapping a cell opens GoodsItemDetailActivity with
 * that goods' id and cover image.
 */
package cn.welverex.lzm.ec.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.common.widget.divider.DividerGridItemDecoration
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.ShopInfo
import cn.welverex.lzm.ec.ui.GoodsItemDetailActivity
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ShopsAdapter(context: Context, shops: List<ShopInfo>) : CommonAdapter<ShopInfo>(context, R.layout.ec_item_shop, shops) {
    /**
     * The constructor parameter is not a property, so it is copied here. The click handler reads
     * it later, when a cell is tapped.
     */
    var context: Context
    init {
        this.context= context
    }

    override fun convert(holder: ViewHolder, t: ShopInfo, position: Int) {
        //商铺头像
        val imgHead: ImageView = holder.getView(R.id.img_head_shop)
        imgHead.loadRound(t.logoImg,4)
        //商铺名称
        val tvShopName: TextView = holder.getView(R.id.tvShopName)
        tvShopName.text = t.shopName
        //各商品
        val rvGoodsRecommend: RecyclerView = holder.getView(R.id.rv_shop_goods)
        // Both scroll checks return false, so touches scroll the outer list. With three columns,
        // seven goods fill three rows of 3, 3 and 1.
        rvGoodsRecommend.layoutManager = object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        // recycled holders already carry the divider
        if (rvGoodsRecommend.itemDecorationCount == 0) {
            rvGoodsRecommend.addItemDecoration(DividerGridItemDecoration(context, ContextCompat.getDrawable(context, R.drawable.ec_shop_goods_item_divider)!!))
        }
        // The nested adapter wraps t.goodsList itself, so the position received by the click
        // handler indexes the same list the cell was drawn from.
        rvGoodsRecommend.adapter = ShopGoodsAdapter(context, t.goodsList).apply {
            setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    // The last argument, 1092, is passed through unchanged.
                    GoodsItemDetailActivity.lunch(this@ShopsAdapter.context,t.goodsList[position].goodsId, t.goodsList[position].coverImg, 1092)
                }

                // Returning false leaves long presses unconsumed.
                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
        }
        holder.setOnClickListener(R.id.rl_shop_info){
        }
    }
}
