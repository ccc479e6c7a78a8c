/*
 * Callback for goods actions; the type argument is one of the constants declared here.
 */
package cn.welverex.lzm.ec.adapter;

import android.view.View;

import cn.welverex.lzm.ec.data.bean.GoodsInfo;

public interface GoodsClickListener {

    int ITEM = 0;
    int ADD = 1;
    int REDUCE = -1;
    int CHANGE = 2;
    int OVER_LIMIT = 999;

    void onClick(int type, int position, GoodsInfo goodsInfo, View view);
}
