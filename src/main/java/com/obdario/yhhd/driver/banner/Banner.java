/*
 * Stacks a ViewPager and a bottom row of dots in a FrameLayout and turns the pages on a timer. The
 * setters only store settings. start reads the images and loader, builds one ImageView and one dot
 * per image, installs a fresh adapter and, when autoPlay is on, begins the timer. So setImages and
 * setImageLoader must come before start, and later changes have no effect until start runs again.
 * A main-thread Handler reposts playTask, and the pager's page listener keeps the dots in step
 * with both timed and swiped changes.
 */
package com.obdario.yhhd.driver.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：自动翻页的图片 ViewPager，底部圆点指示当前页
 */
public class Banner extends FrameLayout {
    /** Style 1 shows the dot indicator. */
    private static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity codes: 5 left, 6 centre, 7 right. */
    private static final int LEFT = 5, RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<View> pages = new ArrayList<>();
    /**
     * Elements may be of any type; each is handed unchanged to the ImageLoader.
     */
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnPageClickListener pageClickListener;
    private boolean autoPlay = true;
    /**
     * Milliseconds between page turns, read each time playTask is posted.
     */
    private int delayTime = 2000;
    /**
     * Bound to the main looper, so playTask always runs on the UI thread, where the pager is
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Reposts only while there are at least two pages, so with zero or one page the timer
            // ends after its first run. The index wraps: with three pages, page 2 goes to (2 + 1)
            // % 3 = 0.
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setBannerStyle(int style) {
        // Any style other than 1 hides the dots.
        indicator.setVisibility(style == CIRCLE_INDICATOR ? VISIBLE : GONE);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setBannerAnimation(BannerTransformer transformer) {
        // Passing true reverses the drawing order of pages during the transform.
        viewPager.setPageTransformer(true, transformer);
    }

    public void setAutoPlay(boolean autoPlay) {
        // Read only by start, so turning this off does not stop a timer already running;
        // stopAutoPlay does that.
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setIndicatorGravity(int gravity) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        // Code 5 puts the dots on the left and 7 on the right. Any other value, 6 included,
        // centres them, always along the bottom.
        params.gravity = Gravity.BOTTOM | (gravity == LEFT ? Gravity.LEFT : gravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicator.setLayoutParams(params);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void setImages(List<?> images) {
        // Null becomes an empty list, so start builds no pages rather than failing.
        this.images = images == null ? new ArrayList<>() : images;
    }

    /**
     * Builds one page and one dot per image, shows the first page and starts playing when
     * auto play is on.
     */
    public void start() {
        // Stopping and clearing first lets start be called again without an old timer or duplicate
        // pages and dots.
        stopAutoPlay();
        pages.clear();
        indicator.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            // Copied to a final local so each click listener reports its own index.
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null)
                        pageClickListener.onPageClick(position);
                }
            });
            // Without a loader the page is still added but left empty.
            if (imageLoader != null)
                imageLoader.displayImage(getContext(), images.get(i), page);
            pages.add(page);
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, dotParams);
        }
        // A new adapter on each start makes the pager drop the old pages. Each page view is its
        // own key, so isViewFromObject compares identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(0);
        // Set directly, because moving to the page the pager is already on reports no selection.
        selectDot(0);
        if (autoPlay)
            startAutoPlay();
    }

    public void startAutoPlay() {
        // Removing first keeps at most one pending task.
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // White marks the current page and half-transparent black marks the rest; fresh
            // drawables are made on each call.
            dot.setColor(i == position ? 0xffffffff : 0x80000000);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 gives 6 * 2.75 + 0.5 = 17, which
        // truncates to 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
