/*
 * Shows three pages of vehicle details in a ViewPager, each a TableInfoFragment, with three text
 * tabs kept in step with the pager. onViewCreated builds one child page per title, tags each tab
 * with its index and installs an adapter that serves pages from the fragments list. Tapping a tab
 * jumps straight to its page. A page change, by tap or by swipe, recolors the tabs. The id, title
 * and view arrays are parallel and share one index.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息页面
 */
public class TruckinfoFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;

    /**
     * tabIds, tabTitles and tabViews are indexed together. The loops take their bounds from
     * tabIds, so all three must keep the same length.
     */
    private final int[] tabIds = {R.id.txt_info1, R.id.txt_info2, R.id.txt_info3};
    private String[] tabTitles = {"车辆基本信息", "发动机信息", "其他参数"};
    private TextView[] tabViews = new TextView[3];
    /**
     * Filled once in onViewCreated. The adapter reads it on every getItem and getCount.
     */
    private List<Fragment> fragments;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_truckinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragments = new ArrayList<>();
        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = (TextView) view.findViewById(tabIds[i]);
            fragments.add(TableInfoFragment.newInstance(tabTitles[i]));
            // The tab's index is stored as its tag, and onClick reads it back as the page to show.
            tabViews[i].setTag(i);
            tabViews[i].setOnClickListener(this);
        }

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // Only onPageSelected matters here; onPageScrolled just defers to the base class.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag unboxes to the page index, and false jumps without the scroll animation. When
        // the page actually changes, onPageSelected still fires and recolors the tabs.
        viewPager.setCurrentItem((int) v.getTag(), false);
    }

    /**
     * Every tab is first set to the inactive color and then only the selected one is highlighted.
     * For example, position 1 highlights the second tab.
     */
    private void highlightTab(int position) {
        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i].setTextColor(Color.parseColor("#999999"));
        }
        tabViews[position].setTextColor(Color.parseColor("#ea413c"));
    }
}
