/*
 * Caches the views of one cart row, each found by id once in the constructor; unlike the goods
 * holders, it has no image view.
 */
package cn.welverex.lzm.ec.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.ec.R;

public class ShopCartHolder extends RecyclerView.ViewHolder {

    public TextView tvName, tvDetail, tvPrice, tvReduce, tvNum, tvAdd;
    /**
     * Frame layouts found by the flAdd and flReduce ids, which are separate views from the tvAdd
     * and tvReduce texts.
     */
    public FrameLayout flAdd, flReduce;

    public ShopCartHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_goods_name);
        tvDetail = itemView.findViewById(R.id.tv_goods_detail);
        // tvPrice is bound to the discount-price id.
        tvPrice = itemView.findViewById(R.id.tv_goods_discount_price);
        tvReduce = itemView.findViewById(R.id.tv_reduce);
        tvNum = itemView.findViewById(R.id.tv_num);
        tvAdd = itemView.findViewById(R.id.tv_add);
        flAdd = itemView.findViewById(R.id.flAdd);
        flReduce = itemView.findViewById(R.id.flReduce);
    }
}
