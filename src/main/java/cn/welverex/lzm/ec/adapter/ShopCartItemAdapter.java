/*
 * Shows cart items with name, spec text, price and a quantity stepper, and applies add and reduce
 * taps directly to the list and to ShopCartItemDb. Each tap changes the item, saves or removes it,
 * refreshes the whole list and then calls DataListener.onDataChange. The list passed to the
 * constructor is the one mutated, so the caller sees removals in it.
 */
package cn.welverex.lzm.ec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.common.util.ResUtil;
import cn.welverex.lzm.common.util.TipManager;
import cn.welverex.lzm.common.util.ViewUtil;
import cn.welverex.lzm.connector.util.EventCollectUtil;
import cn.welverex.lzm.ec.R;
import cn.welverex.lzm.ec.adapter.holder.ShopCartHolder;
import cn.welverex.lzm.ec.data.bean.ShopCartItem;
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb;
import cn.welverex.lzm.ec.utils.ShopCartUtil;

import java.util.List;

public class ShopCartItemAdapter extends RecyclerView.Adapter<ShopCartHolder> {

    private List<ShopCartItem> shopCartItems;
    private Context context;
    private LayoutInflater layoutInflater;
    private ShopCartUtil.DataListener dataListener;

    public ShopCartItemAdapter(List<ShopCartItem> shopCartItems, Context context, ShopCartUtil.DataListener dataListener) {
        this.shopCartItems = shopCartItems;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.dataListener = dataListener;
    }

    @Override
    public ShopCartHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // As with the other adapters, the view is inflated with a null parent, so params are set
        // by hand to make each row full width.
        View view = layoutInflater.inflate(R.layout.ec_item_shop_cart, null);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(params);
        ShopCartHolder shopCartHolder = new ShopCartHolder(view);

        return shopCartHolder;
    }

    @Override
    public void onBindViewHolder(ShopCartHolder viewHolder, int i) {

        ShopCartItem item = shopCartItems.get(i);

        //名称
        viewHolder.tvName.setText(item.getGoodsName());

        //描述
        viewHolder.tvDetail.setText(item.getGoodsSpecsDesc());

        //价格
        ViewUtil.INSTANCE.setTextPrice(viewHolder.tvPrice, item.getDiscountPrice());

        //数量显示区域
        if (item.getGoodsNum() > 0){
            // At quantity zero the reduce button and count are made INVISIBLE rather than GONE, so
            // the stepper keeps its width.
            viewHolder.tvReduce.setVisibility(View.VISIBLE);
            viewHolder.tvNum.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvReduce.setVisibility(View.INVISIBLE);
            viewHolder.tvNum.setVisibility(View.INVISIBLE);
        }

        //添加按钮区
        if (item.getGoodsNum() >= item.getStock()){

            // Add is disabled once the quantity reaches stock, for example stock 5 with quantity
            // 5. Both the button and its surrounding frame are disabled, so neither accepts taps.
            viewHolder.tvAdd.setBackgroundResource(R.mipmap.ec_shop_cart_ic_add_disable);
            viewHolder.tvAdd.setEnabled(false);
            viewHolder.flAdd.setEnabled(false);

        }else {

            viewHolder.tvAdd.setBackgroundResource(R.mipmap.ec_shop_cart_ic_add_enable);
            viewHolder.tvAdd.setEnabled(true);
            viewHolder.flAdd.setEnabled(true);
        }

        //数量
        viewHolder.tvNum.setText(String.valueOf(item.getGoodsNum()));

        //点击事件
        ClickListener listener = new ClickListener(item);
        // The listener captures the item rather than its position, so removing one row does not
        // change which item a later tap on another row acts on.
        viewHolder.tvAdd.setOnClickListener(listener);
        viewHolder.tvReduce.setOnClickListener(listener);
        viewHolder.flAdd.setOnClickListener(listener);
        viewHolder.flReduce.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return shopCartItems.size();
    }

    class ClickListener implements View.OnClickListener{

        private ShopCartItem item;

        public ClickListener(ShopCartItem item){
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            int viewId = v.getId();

            //加
            if (viewId == R.id.flAdd || viewId == R.id.tv_add) {
                // A limitNum of 0 skips the limit check. For example, limit 3 with quantity 3
                // shows the tip dialog and leaves the quantity unchanged, while limit 0 always
                // increments. Stock is not checked here; the add views are disabled only at bind
                // time.
                if((item.getGoodsNum() >= item.getLimitNum()) && (item.getLimitNum() != 0)){
                    //超出限购提示
                    TipManager.INSTANCE.showDialog(context,
                            ResUtil.INSTANCE.str(R.string.dialog_tip_title),
                            ResUtil.INSTANCE.str(R.string.shop_over_limit));

                }else {
                    item.setGoodsNum(item.getGoodsNum() + 1);
                    //保存数据
                    ShopCartItemDb.INSTANCE.save(item);
                    // events
                    if (1 == item.getShopType()) {
                        // Events are logged only for shop types 1 and 2; items of other shop types
                        // are saved without an event.
                        EventCollectUtil.INSTANCE.onEventValue(context, "food_goods_add_shop_cart", item.getGoodsId());
                    } else if (2 == item.getShopType()) {
                        EventCollectUtil.INSTANCE.onEventValue(context, "mall_goods_add_shop_cart", item.getGoodsId());
                    }
                }

            //减
            } else if (viewId == R.id.flReduce || viewId == R.id.tv_reduce) {

                // For example, quantity 1 becomes 0, so the item is deleted from the database and
                // from the adapter list; any larger quantity is lowered by one and saved.
                int num = item.getGoodsNum() - 1;

                if (num <= 0){
                    ShopCartItemDb.INSTANCE.remove(item);
                    shopCartItems.remove(item);

                }else {
                    item.setGoodsNum(num);
                    ShopCartItemDb.INSTANCE.save(item);
                }
            }

            // This runs after every tap, including the over-limit case where nothing changed, so
            // the list is redrawn and the listener is called even then.
            notifyDataSetChanged();

            if (dataListener != null) {
                dataListener.onDataChange();
            }
        }
    }
}
