/*
 * Feeds a view pager with four order-list tabs. Title i pairs with fragment i, and all four
 * fragments are created up front in the constructor.
 */
package com.sollerio.PileSmartMi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sollerio.PileSmartMi.fragment.order.AllOrderFragment;
import com.sollerio.PileSmartMi.fragment.order.CancelOrderFragment;
import com.sollerio.PileSmartMi.fragment.order.CompleteOrderFragment;
import com.sollerio.PileSmartMi.fragment.order.ServiceOrderFragment;
import com.nate.customlibrary.baseui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends FragmentPagerAdapter {
    //定义每个页面的名称
    private String versions[] = new String[]{"全部", "完成工单", "处理中", "取消工单"};
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public OrderAdapter(FragmentManager fm) {
        super(fm);
        if (fragmentList.isEmpty()) {
            fragmentList.add(new AllOrderFragment());
            fragmentList.add(new CompleteOrderFragment());
            fragmentList.add(new ServiceOrderFragment());
            fragmentList.add(new CancelOrderFragment());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return versions[position];
    }

    /**
     * Returns the same instance on every call. FragmentPagerAdapter asks for it only when its
     * FragmentManager does not already hold that page's fragment.
     */
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return versions.length;
    }
}
