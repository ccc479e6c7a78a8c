/*
 * Caches the views of one order row: the shop header, status, total price, goods list and action
 * buttons. Each is found by id once in the constructor, and a field whose id is absent from the
 * inflated layout stays null.
 */
package cn.welverex.lzm.ec.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.common.widget.NoScrollListview;
import cn.welverex.lzm.ec.R;

public class OrderItemHolder extends RecyclerView.ViewHolder{

    public TextView tvShopName, tvStatus, tvPrice,
            tvCancelPay, tvPay, tvConfirmReceive, tvConnect;
    /**
     * A nested list view found by lv_goods_list, through which the order's goods are shown inside
     * the row.
     */
    public NoScrollListview goodsList;
    public ConstraintLayout containerBtnArea;
    public RelativeLayout rlShop;

    public OrderItemHolder(View itemView) {
        super(itemView);
        tvShopName = itemView.findViewById(R.id.tv_shop_name);
        tvStatus = itemView.findViewById(R.id.tv_status);
        goodsList = itemView.findViewById(R.id.lv_goods_list);
        // tvPrice points at the order's total-price view, not at a per-item price.
        tvPrice = itemView.findViewById(R.id.tv_price_total);
        tvCancelPay = itemView.findViewById(R.id.tv_btn_cancel_pay);
        tvPay = itemView.findViewById(R.id.tv_btn_pay);
        tvConfirmReceive = itemView.findViewById(R.id.tv_btn_confirm_receive);
        tvConnect = itemView.findViewById(R.id.tv_btn_connect);
        containerBtnArea = itemView.findViewById(R.id.container_btn_area);
        rlShop = itemView.findViewById(R.id.rl_shop);
    }
}
