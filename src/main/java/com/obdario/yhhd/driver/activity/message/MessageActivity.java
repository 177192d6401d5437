/*
 * Builds a two-page message pager, one MessageFragment per kind, and ties it to a sliding tab bar
 * whose titles come from R.array.message_pager_title. No presenter is used.
 */
package com.obdario.yhhd.driver.activity.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obdario.entp.tablayout.SlidingTabLayout;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.adapter.FragmentTabAdapter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages: the notice tab (index 0) and the personal tab (index 1); the "index" extra picks the
 * tab shown first.
 */
public class MessageActivity extends BaseActivity {
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initTitleBar(R.string.title_message);
        SlidingTabLayout tab = (SlidingTabLayout) findViewById(R.id.tab_layout);
        List<Fragment> list = new ArrayList<>();
        list.add(MessageFragment.newInstance(0));
        list.add(MessageFragment.newInstance(1));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range "index" to the existing pages. The page is set before
        // the tab bar is attached, so the bar starts on it.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
        // The title array is taken in page order, so its entries must follow the fragment list
        // order.
        tab.setViewPager(viewPager, getResources().getStringArray(R.array.message_pager_title));
    }
}
