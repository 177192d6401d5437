package com.obdario.yhhd.driver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter that serves fragments from a list supplied after construction through
 * setFragments. The count is zero until a list is supplied.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }


    @Override
    public Fragment getItem(int position) {
        // The null branch is reached only for a null or empty list, and getCount reports zero in
        // both of those cases.
        return fragments!=null&&fragments.size()>0?fragments.get(position):null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return fragments!=null?fragments.size():0;
    }


    // 不销毁页面，保留已创建的Fragment
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
