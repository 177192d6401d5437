/*
 * A full-screen black FrameLayout holding a ViewPager of image URLs, hidden until show is called.
 * show installs a fresh adapter, whose pages are ImageViews loaded by Glide, and jumps to the
 * tapped picture. Tapping any page, or calling handleBackPressed, hides the watcher again. A host
 * can route its back key through handleBackPressed, whose result says whether the key was used.
 */
package com.obdario.yhhd.driver.imagewatcher;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器：覆盖全屏，左右滑动浏览一组图片；点击图片或返回键关闭
 */
public class ImageWatcher extends FrameLayout {
    private final ViewPager viewPager;
    /**
     * Replaced on each show. The adapter reads this field rather than a captured list, so the page
     * count and the loads follow the latest list.
     */
    private List<String> urls = new ArrayList<>();

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    /**
     * The watcher lies under a translucent status bar; the pictures start below it.
     */
    public void setTranslucentStatus(int statusBarHeight) {
        setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * Shows the pictures, starting at the one whose view was tapped.
     */
    public void show(ImageView clicked, List<ImageView> views, List<String> urls) {
        this.urls = urls;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ImageWatcher.this.urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's object is the ImageView itself, which is what instantiateItem
                // returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a picture closes the whole watcher, and the returned flag is not
                        // needed here.
                        handleBackPressed();
                    }
                });
                Glide.with(getContext()).load(ImageWatcher.this.urls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // views is used only to find the start page, so it must be in the same order as urls. A
        // clicked view that is not in views gives -1, which Math.max turns into page 0.
        viewPager.setCurrentItem(Math.max(0, views.indexOf(clicked)));
        setVisibility(VISIBLE);
    }

    /**
     * @return true when a preview was showing and is now closed
     */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE)
            return false;
        // Only hides the watcher. The adapter and its pages stay until the next show replaces
        // them.
        setVisibility(GONE);
        return true;
    }
}
