/*
 * A page transformer whose empty transformPage leaves every page as the ViewPager slides it;
 * DEFAULT is one shared instance.
 */
package com.obdario.yhhd.driver.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播翻页动画。DEFAULT 为普通的左右滑动，不改变页面
 */
public class BannerTransformer implements ViewPager.PageTransformer {
    public static final BannerTransformer DEFAULT = new BannerTransformer();

    @Override
    public void transformPage(View page, float position) {
    }
}
