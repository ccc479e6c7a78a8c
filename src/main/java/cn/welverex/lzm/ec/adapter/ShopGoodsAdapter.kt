/*
 * Fills one grid cell for each GoodsInfo. Each cell shows a cover image with corners rounded by 2
 * on all four sides, the name, the discount and sale prices formatted by
 * PriceUtil.toYuanWithSymbol, and the sales count. The isShowSales flag is fixed at construction
 * and shows or hides the sales block in every cell. ShopsAdapter puts one of these inside each
 * shop row.
 */
package cn.welverex.lzm.ec.adapter

import android.content.Context
import android.widget.ImageView
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import coil.request.LoadRequestBuilder
import coil.transform.RoundedCornersTransformation
import coil.util.CoilUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.File

class ShopGoodsAdapter(val context: Context, val data: MutableList<GoodsInfo>, val isShowSales: Boolean = true) : CommonAdapter<GoodsInfo>(context, R.layout.item_goods_in_shop, data) {

    override fun convert(holder: ViewHolder, goodsInfo: GoodsInfo, position: Int) {


        val imRecOne = holder.getView<ImageView>(R.id.img_rec_one)
        goodsInfo.coverImg.let {

            val imageLoader = UiUtils.coilLoader
            // A null or empty cover starts no load request and leaves the image empty; a load
            // still running from the row's last bind is cancelled.
            CoilUtils.clear(imRecOne)
            // Rows are recycled, so without this reset a cell whose goods has no cover would keep
            // the previous goods' picture.
            imRecOne.setImageDrawable(null)
            if (!it.isNullOrEmpty()) {
                // A local path is loaded as a File and any other string is passed to Coil
                // unchanged. Both requests use the same rounding.
                if (FileUtl.isLocalPath(it)) {
                    imageLoader.execute(LoadRequestBuilder(imRecOne.context).data(File(it)).target(imRecOne).apply {
                        transformations(RoundedCornersTransformation(2f,2f,2f,2f))
                    }.build())
                } else {
                    imageLoader.execute(LoadRequestBuilder(imRecOne.context).data(it).target(imRecOne).apply {
                        transformations(RoundedCornersTransformation(2f,2f,2f,2f))
                    }.build())
                }
            }
        }
        holder.setText(R.id.tv_dec_one, goodsInfo.goodsName)
        holder.setText(R.id.tv_now_price_one, PriceUtil.toYuanWithSymbol(goodsInfo.discountPrice))
        holder.setText(R.id.tv_price_one, PriceUtil.toYuanWithSymbol(goodsInfo.salePrice))
        holder.setText(R.id.tv_sales_one, goodsInfo.sales.toString())
        // Visibility is set on every bind, so recycled cells also follow isShowSales.
        holder.setVisible(R.id.ll_sales,isShowSales)

    }

}
