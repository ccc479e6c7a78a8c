/*
 * Caches the views of one mall goods row for a RecyclerView adapter, each looked up once by id in
 * the constructor. Compared with GoodsHolder it has no detail text, adds a sales count view, and
 * names its format fields without the m prefix. Any id missing from the inflated layout leaves its
 * field null.
 */
package cn.welverex.lzm.ec.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.ec.R;

public class MallGoodsHolder extends RecyclerView.ViewHolder {

    public ImageView ivImg;
    public TextView tvName;
    public TextView tvDiscountPrice;
    public TextView tvOriginalPrice;
    public TextView tvAdd, tvReduce, tvNum, tvSelectFormat, tvFormatNum, tvSaleNum, tvStockNum;
    public View tv_hall_goods_tip, ll_operate;

    public MallGoodsHolder(View itemView) {
        super(itemView);
        ivImg = itemView.findViewById(R.id.iv_goods_img);
        tvName = itemView.findViewById(R.id.tv_goods_name);
        tvDiscountPrice = itemView.findViewById(R.id.tv_goods_discount_price);
        tvOriginalPrice = itemView.findViewById(R.id.tv_goods_original_price);
        tvAdd = itemView.findViewById(R.id.tv_add);
        tvReduce = itemView.findViewById(R.id.tv_reduce);
        tvNum = itemView.findViewById(R.id.tv_num);
        tvSelectFormat = itemView.findViewById(R.id.tv_select_format);
        tvFormatNum = itemView.findViewById(R.id.tv_format_num);
        // The sales count comes from the tv_sales id, a view that GoodsHolder does not look up.
        tvSaleNum = itemView.findViewById(R.id.tv_sales);
        tvStockNum = itemView.findViewById(R.id.tv_stock);
        tv_hall_goods_tip = itemView.findViewById(R.id.tv_hall_goods_tip);
        ll_operate = itemView.findViewById(R.id.ll_operate);
    }
}
