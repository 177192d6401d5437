/*
 * Hosts a two-page pager for buying and selling trucks, with a tab header for each page. Tab taps
 * and page swipes both go through selectTab, which updates the underline, text color and icon
 * label of both tabs and moves the pager, so header and page stay in step. The icon labels are
 * built lazily by four getters and cached in fields, so each span is created once. The title bar's
 * right text opens KeepActivity.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.span.ScaledImageSpan;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class TruckUsedActivity extends BaseActivity implements View.OnClickListener {

    private TextView buyText;
    private TextView sellText;
    private View buyLine;
    private View sellLine;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private LinearLayout buyLayout, sellLayout;


    /**
     * Cached labels, null until their getter first runs; each pairs the tab text with a selected
     * or unselected icon.
     */
    private SpannableString buySelectedSpan;
    private SpannableString buyUnselectedSpan;

    private SpannableString sellUnselectedSpan;
    private SpannableString sellSelectedSpan;
    /**
     * Scale factor handed to every ScaledImageSpan so all four tab icons draw at the same size.
     */
    final float iconScale = 1.2f;

    @Override
    public BasePresenter createPresenter() {
        // No presenter: this screen only switches between its two fragments.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truckused);
        setTitleRes(R.string.label_cartrick);
        // The right text is set up only when the base class provides a title bar.
        if (titleBar != null) {
            titleBar.rightText.setVisibility(View.VISIBLE);
            titleBar.rightText.setTextColor(Color.WHITE);
            titleBar.rightText.setText("我的收藏");
            titleBar.rightText.setOnClickListener(this);
        }

        // reward_layout is the buy tab (position 0) and flow_layout the sell tab (position 1),
        // matching selectTab and onClick.
        buyLayout = (LinearLayout) findViewById(R.id.reward_layout);
        buyLayout.setOnClickListener(this);
        sellLayout = (LinearLayout) findViewById(R.id.flow_layout);
        sellLayout.setOnClickListener(this);

        buyText = (TextView) findViewById(R.id.txt_reward);
        sellText = (TextView) findViewById(R.id.txt_allin);
        buyLine = findViewById(R.id.line_reward);
        sellLine = findViewById(R.id.line_allin);
        // Starts with the buy tab labeled as selected; text colors and underline visibility stay
        // as the layout defines them until selectTab first runs.
        buyText.setText(buySelectedLabel());
        sellText.setText(sellUnselectedLabel());

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A swipe reports the new page here; selectTab then sets the pager to the page it is
        // already on, which ViewPager does not report again, so there is no loop.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // List order fixes tab positions: index 0 is buy, index 1 is sell.
        fragments = new ArrayList<>();
        fragments.add(BuyTruckFragment.newInstance());
        fragments.add(SellTruckFragment.newInstance());
        // The adapter hands out the instances created above instead of building new ones per
        // position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

    }


    /**
     * Returns the same SpannableString on every call after the first. The leading [icon]
     * placeholder (its first six characters) is covered by the icon at its intrinsic size times
     * iconScale; the null check only guards setBounds.
     */
    public SpannableString buySelectedLabel() {
        if (buySelectedSpan == null) {
            buySelectedSpan = new SpannableString("[icon]我要买车");
            Drawable icon = getResources().getDrawable(R.drawable.icon_traded);
            if (icon != null)
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            ScaledImageSpan span = new ScaledImageSpan(icon, -100, iconScale);
            buySelectedSpan.setSpan(span, 0, "[icon]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return buySelectedSpan;
    }

    /**
     * Same build as buySelectedLabel with the unselected icon; used when the sell tab is active.
     */
    public SpannableString buyUnselectedLabel() {
        if (buyUnselectedSpan == null) {
            buyUnselectedSpan = new SpannableString("[icon]我要买车");
            Drawable icon = getResources().getDrawable(R.drawable.icon_untrade);
            if (icon != null)
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            ScaledImageSpan span = new ScaledImageSpan(icon, -100, iconScale);
            buyUnselectedSpan.setSpan(span, 0, "[icon]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return buyUnselectedSpan;
    }

    /**
     * Unselected sell label, shown at start and whenever the buy tab is active.
     */
    public SpannableString sellUnselectedLabel() {
        if (sellUnselectedSpan == null) {
            sellUnselectedSpan = new SpannableString("[icon]我要卖车");
            Drawable icon = getResources().getDrawable(R.drawable.icon_unmonry);
            if (icon != null)
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            ScaledImageSpan span = new ScaledImageSpan(icon, -100, iconScale);
            sellUnselectedSpan.setSpan(span, 0, "[icon]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sellUnselectedSpan;
    }

    /**
     * Selected sell label, built the first time the sell tab is chosen.
     */
    public SpannableString sellSelectedLabel() {
        if (sellSelectedSpan == null) {
            sellSelectedSpan = new SpannableString("[icon]我要卖车");
            Drawable icon = getResources().getDrawable(R.drawable.icon_moneyed);
            if (icon != null)
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            ScaledImageSpan span = new ScaledImageSpan(icon, -100, iconScale);
            sellSelectedSpan.setSpan(span, 0, "[icon]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sellSelectedSpan;
    }


    /**
     * Position 0 selects buy and any other value selects sell. Both tabs are set each time, so
     * exactly one shows the red color, underline and selected icon.
     */
    private void selectTab(int position) {
        if (position == 0) {
            buyLine.setVisibility(View.VISIBLE);
            sellLine.setVisibility(View.INVISIBLE);

            buyText.setTextColor(getResources().getColor(R.color.colorRedBg));
            sellText.setTextColor(getResources().getColor(R.color.gray_333));
            buyText.setText(buySelectedLabel());
            sellText.setText(sellUnselectedLabel());
        } else {
            buyLine.setVisibility(View.INVISIBLE);
            sellLine.setVisibility(View.VISIBLE);
            buyText.setTextColor(getResources().getColor(R.color.gray_333));
            buyText.setText(buyUnselectedLabel());
            sellText.setTextColor(getResources().getColor(R.color.colorRedBg));
            sellText.setText(sellSelectedLabel());
        }
        // Animated move; when called from onPageSelected the pager is already on this page.
        viewPager.setCurrentItem(position, true);

    }


    @Override
    public void onClick(View v) {
        // Tab taps reuse selectTab, which also moves the pager, so clicks and swipes leave the
        // same state.
        if (v.getId() == R.id.reward_layout) {
            selectTab(0);
        } else if (v.getId() == R.id.flow_layout) {
            selectTab(1);
        } else if(v.getId() == R.id.right_text){
            ActivityLauncher.start(this, KeepActivity.class);
        }
    }
}
