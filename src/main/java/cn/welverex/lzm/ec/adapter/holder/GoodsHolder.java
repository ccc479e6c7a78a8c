/*
 * Holds the child views of one goods row so a RecyclerView adapter can fill them on each bind
 * without searching the view tree again. The constructor looks each view up once by id inside the
 * item view. findViewById returns null for an id the inflated layout lacks, so a row layout
 * without, say, the operation area leaves that field null.
 */
package cn.welverex.lzm.ec.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.ec.R;

public class GoodsHolder extends RecyclerView.ViewHolder {

    public ImageView ivImg;
    public TextView tvName;
    public TextView tvDetail;
    public TextView tvStockNum;
    public TextView tvDiscountPrice;
    public TextView tvOriginalPrice;
    public TextView tvAdd;
    public TextView tvReduce;
    public TextView mTvSelectFormat;
    public TextView mTvFormatNum;
    public TextView tvNum;
    /**
     * These two are typed as plain View, so their ids may belong to any widget type in the layout.
     */
    public View tv_hall_goods_tip, ll_operate;

    public GoodsHolder(View itemView) {
        super(itemView);
        ivImg = itemView.findViewById(R.id.iv_goods_img);
        tvName = itemView.findViewById(R.id.tv_goods_name);
        tvDetail = itemView.findViewById(R.id.tv_goods_detail);
        tvStockNum = itemView.findViewById(R.id.tv_stock);
        tvDiscountPrice = itemView.findViewById(R.id.tv_goods_discount_price);
        tvOriginalPrice = itemView.findViewById(R.id.tv_goods_original_price);
        tvAdd = itemView.findViewById(R.id.tv_add);
        tvReduce = itemView.findViewById(R.id.tv_reduce);
        mTvSelectFormat = itemView.findViewById(R.id.tv_select_format);
        mTvFormatNum = itemView.findViewById(R.id.tv_format_num);
        tvNum = itemView.findViewById(R.id.tv_num);
        tv_hall_goods_tip = itemView.findViewById(R.id.tv_hall_goods_tip);
        ll_operate = itemView.findViewById(R.id.ll_operate);
    }
}
