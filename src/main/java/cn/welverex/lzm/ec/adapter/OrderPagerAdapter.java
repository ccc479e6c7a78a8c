/*
 * Pages order-list fragments with one tab per OrderStatus, each titled by its status. The two
 * lists are matched by index: the page count comes from orderStatuses and the pages come from
 * fragments. fragments therefore needs at least as many entries as orderStatuses.
 */
package cn.welverex.lzm.ec.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.welverex.lzm.common.data.bean.OrderStatus;

import java.util.List;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<OrderStatus> orderStatuses;
    private Context context;

    public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<OrderStatus> orderStatuses, Context context) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older paging behavior, in which fragments are
        // told whether they are current through setUserVisibleHint instead of having their
        // lifecycle capped.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        this.orderStatuses = orderStatuses;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orderStatuses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return orderStatuses.get(position).getTitle();
    }


    @Override
    public int getItemPosition(Object object) {

        int index = fragments.indexOf (object);
        if (index == -1){
            return POSITION_NONE;
        }else{
            return index;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
