/*
 * Renders a list of orders. Each row shows the shop name, status text, the order's goods in a
 * nested list, the paid amount and action buttons chosen by order status. Every tap on a button,
 * the shop row, a goods row or the card goes to the single ClickListener set by setClickListener,
 * tagged with a TYPE_ constant and the row position. onBindViewHolder creates new listeners on
 * each bind, capturing that bind's position and order.
 */
package cn.welverex.lzm.ec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.common.util.ViewUtil;
import cn.welverex.lzm.ec.R;
import cn.welverex.lzm.ec.adapter.holder.OrderItemHolder;
import cn.welverex.lzm.ec.data.bean.FullOrderDetail;

import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemHolder>{

    private Context context;
    private List<FullOrderDetail> orderDetails;
    private LayoutInflater inflater;
    private ClickListener clickListener;

    public OrderItemAdapter(Context context, List<FullOrderDetail> orderDetails){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orderDetails = orderDetails;
    }


    /**
     * Replaces the list reference. Later addData calls append into this same list object, so it
     * must be mutable.
     */
    public void setData(List<FullOrderDetail> orderDetails){
        this.orderDetails = orderDetails;
        notifyDataSetChanged();
    }

    public void addData(List<FullOrderDetail> orderDetails){
        // Appends into the list last given by the constructor or setData, which the caller may
        // still hold; if that held list is null, this call throws.
        this.orderDetails.addAll(orderDetails);
        notifyDataSetChanged();
    }

    @Override
    public OrderItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent discards the root's layout params, so full-width,
        // wrap-content params are set on the view by hand.
        View view = inflater.inflate(R.layout.ec_item_my_order, null);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(params);
        return new OrderItemHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderItemHolder holder, int i) {

        FullOrderDetail orderDetail = orderDetails.get(i);

        //商铺名称
        holder.tvShopName.setText(orderDetail.getShopName());

        //订单状态
        ViewUtil.INSTANCE.setTextOrderStatus(holder.tvStatus, orderDetail.getOrderStatus());

        //商品列表
       holder.goodsList.setAdapter(new BalanceAdapter(context, orderDetail.getOrderDetails(), true));

       //实付款
       ViewUtil.INSTANCE.setTextPrice(holder.tvPrice, orderDetail.getPayAmount());

        //点击事件
        ViewClickListener listener = new ViewClickListener(i, orderDetail);
        // One listener instance serves every button, the shop row and the card;
        // ViewClickListener.onClick tells them apart by view id.
        holder.tvCancelPay.setOnClickListener(listener);
        holder.tvPay.setOnClickListener(listener);
        holder.tvConfirmReceive.setOnClickListener(listener);
        holder.tvConnect.setOnClickListener(listener);
        holder.rlShop.setOnClickListener(listener);
        // A tap on any row of the nested goods list reports TYPE_ITEM_VIEW, the same type as a tap
        // on the card, and passes the order position i rather than the goods row index.
        holder.goodsList.setOnItemClickListener((parent, view, position, id) -> {
            if (null != clickListener){
                clickListener.onClick(i, orderDetail, ClickListener.TYPE_ITEM_VIEW);
            }
        });
        holder.itemView.setOnClickListener(listener);

        //控制底部按钮区
        if (orderDetail.getOrderStatus() == 6){
            //不显示按钮区
            holder.containerBtnArea.setVisibility(View.GONE);

        }else {
            // Every status other than 6 shows the button area, and the switch then picks which of
            // the four buttons appear. For example, status 1 shows cancel and pay, and status 4
            // shows confirm-receive and contact.
            holder.containerBtnArea.setVisibility(View.VISIBLE);

            //待付款
            switch (orderDetail.getOrderStatus()) {
                case 1:
                    holder.tvCancelPay.setVisibility(View.VISIBLE);
                    holder.tvPay.setVisibility(View.VISIBLE);
                    holder.tvConfirmReceive.setVisibility(View.GONE);
                    holder.tvConnect.setVisibility(View.GONE);
                    break;

                //已付款，待接单
                case 2:
                    holder.tvCancelPay.setVisibility(View.VISIBLE);
                    holder.tvPay.setVisibility(View.GONE);
                    holder.tvConfirmReceive.setVisibility(View.GONE);
                    holder.tvConnect.setVisibility(View.VISIBLE);
                    break;

                //已接单 待发货
                case 3:
                    holder.tvCancelPay.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                    holder.tvConfirmReceive.setVisibility(View.GONE);
                    holder.tvConnect.setVisibility(View.VISIBLE);
                    break;

                //已发货 待收货
                case 4:
                    holder.tvCancelPay.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                    holder.tvConfirmReceive.setVisibility(View.VISIBLE);
                    holder.tvConnect.setVisibility(View.VISIBLE);
                    // For status 4, confirm-receive stays visible but is disabled while
                    // refundStatus equals 1; any other refund status enables it.
                    holder.tvConfirmReceive.setEnabled(orderDetail.getRefundStatus() != 1);
                    break;

                // Status 5 hides all four buttons but leaves the button area visible; falling
                // through into default changes nothing further.
                case 5:
                    holder.tvCancelPay.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                    holder.tvConfirmReceive.setVisibility(View.GONE);
                    holder.tvConnect.setVisibility(View.GONE);
                default:
                    break;
            }

        }

    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    public void setClickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface ClickListener{

        int TYPE_CANCEL_BTN = 1;
        int TYPE_PAY_BTN = 2;
        int TYPE_ITEM_VIEW = 3;
        int TYPE_ITEM_CONTRACT = 4;
        int TYPE_ITEM_RECEIVE = 5;
        int TYPE_ITEM_SHOP = 6;

        void onClick(int position, FullOrderDetail orderDetail, int type);
    }

    /**
     * Holds the position and order from the bind that created it, so each tap reports the values
     * from that bind.
     */
    class ViewClickListener implements View.OnClickListener{

        private int position;
        private FullOrderDetail orderDetail;

        public ViewClickListener(int position, FullOrderDetail orderDetail){
            this.position = position;
            this.orderDetail = orderDetail;
        }
        @Override
        public void onClick(View v) {

            // With no registered ClickListener, every tap is ignored.
            if (clickListener == null){
                return;
            }

            // Any view id not matched below, including the card itself, reports TYPE_ITEM_VIEW;
            // the contact button reports TYPE_ITEM_CONTRACT.
            int viewId = v.getId();
            if (viewId == R.id.tv_btn_cancel_pay){
                //取消订单
                clickListener.onClick(position, orderDetail, ClickListener.TYPE_CANCEL_BTN);
            }else if (viewId == R.id.tv_btn_pay){
                //付款
                clickListener.onClick(position, orderDetail, ClickListener.TYPE_PAY_BTN);
            }else if (viewId == R.id.tv_btn_connect){
                //联系商家
                clickListener.onClick(position, orderDetail, ClickListener.TYPE_ITEM_CONTRACT);
            }else if (viewId == R.id.tv_btn_confirm_receive) {
                //确认收货
                clickListener.onClick(position, orderDetail, ClickListener.TYPE_ITEM_RECEIVE);
            }else if (viewId == R.id.rl_shop){
                //商铺
                clickListener.onClick(position, orderDetail, ClickListener.TYPE_ITEM_SHOP);
            }else {
                //其它区域，跳转详情
                clickListener.onClick(position, orderDetail, ClickListener.TYPE_ITEM_VIEW);
            }

        }
    }
}
