/*
 * Hosts the driver's order list as three swipeable tabs, each an OrderListFragment built with its
 * index. The tab titles come from a string array. The screen uses no presenter.
 */
package com.obdario.yhhd.driver.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obdario.entp.tablayout.SlidingTabLayout;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.adapter.FragmentTabAdapter;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_third);
        initTitleBar(R.string.title_my_order);
        SlidingTabLayout tab = (SlidingTabLayout) findViewById(R.id.tab_layout);
        tab.setTextsize(32);
        List<Fragment> list = new ArrayList<>();
        // Indices 0, 1 and 2 create one fragment per tab, and the title array must supply a
        // matching title for each page.
        for (int i = 0; i < 3; i++) {
            list.add(OrderListFragment.newInstance(i));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 3 keeps the neighbouring pages alive, so switching tabs does not recreate
        // their fragments.
        viewPager.setOffscreenPageLimit(3);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);
        tab.setViewPager(viewPager, getResources().getStringArray(R.array.my_order_pager_title));
    }
}
