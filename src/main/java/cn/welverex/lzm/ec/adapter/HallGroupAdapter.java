/*
 * Pages a list of OnlineHallShopFragment alongside a parallel list of tab titles. setData swaps
 * both lists and refreshes the pager. getItemPosition lets fragments that are absent from the new
 * list be removed.
 */
package cn.welverex.lzm.ec.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.welverex.lzm.ec.ui.fragment.OnlineHallShopFragment;

import java.util.ArrayList;
import java.util.List;

public class HallGroupAdapter extends FragmentStatePagerAdapter{

    private Context context;
    private List<OnlineHallShopFragment> fragments = new ArrayList<OnlineHallShopFragment>();
    private List<String> tabTitles = new ArrayList<String>();

    public HallGroupAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    /**
     * Both lists are kept by reference. titles needs at least as many entries as shopFragments, or
     * getPageTitle throws for the extra positions.
     */
    public void setData(List<OnlineHallShopFragment> shopFragments, List<String>  titles){

        this.tabTitles = titles;
        this.fragments = shopFragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {

        // A fragment found in the current list keeps its index. One that is not found returns
        // POSITION_NONE, so after notifyDataSetChanged the pager destroys that page.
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
