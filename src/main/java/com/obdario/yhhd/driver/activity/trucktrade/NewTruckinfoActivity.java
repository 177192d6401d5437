/*
 * Shows a truck listing passed in the intent as a set of web pages in tabs, with a share button
 * and a bottom bar for saving the listing, calling the contact and booking through a phone-number
 * dialog. onCreate reads the TruckWebInfo extra, then initViews builds one web fragment per detail
 * link and wires up the clicks. Save and booking clicks go to TruckDetailPresenter, which reports
 * back through showResult and showCollectResult; these update the booking button and the keep
 * icon. The shared truckInfo holds the collect status, which is posted over EventBus on destroy
 * when it flipped an odd number of times.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.entp.tablayout.SlidingTabLayout;
import com.obdario.yhhd.share.ShareEntity;
import com.obdario.yhhd.share.ShareUtils;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.NewTruckInfo;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.BindDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewTruckinfoActivity extends BaseActivity
        implements View.OnClickListener, TruckContract.GoodInfoView {
    /**
     * Titles for the pager tabs, looked up by page position in getPageTitle.
     */
    private String[] tabTitles = {"商品", "详情"};//tab数组
    private List<Fragment> fragments;
    /**
     * Listing read from the intent in onCreate; collect results change its collectStatus in place,
     * and the keep icon and onDestroy read it.
     */
    private TruckWebInfo truckInfo;
    private SlidingTabLayout tabLayout;
    private ImageView shareButton;
    private ImageView keepIcon;
    private TextView confirmButton;
    // flips on every successful collect/uncollect; notifies the list on destroy when set
    private boolean collected = false;

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Creates a new TruckDetailPresenter bound to this activity as both context and view.
     */
    public TruckDetailPresenter createPresenter() {
        return new TruckDetailPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtruckinfo);
        // Read before initViews, which uses it without a null check, so the intent must carry this
        // extra.
        truckInfo = getIntent().getParcelableExtra("TruckWebInfo");
        initViews();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.back) {
                    onBackPressed();
                }
            }
        });

        shareButton = findViewById(R.id.right_btn);
        shareButton.setImageResource(R.drawable.icon_share);
        // Grows the left padding by ten percent and applies it to every side, so 20 px becomes 22
        // px on each edge.
        int padding = (int) (shareButton.getPaddingLeft() * 1.1f);
        shareButton.setPadding(padding, padding, padding, padding);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        // Each semicolon-separated segment becomes one web page, so "a;b" gives two tabs; split
        // drops trailing empty segments.
        String[] links = truckInfo.detailLink.split(";");
        fragments = new ArrayList<>();
        for (String link : links) {
            fragments.add(WebInfoFragment.newInstance("https://www.trucks.example/" + link));
        }
        tabLayout = findViewById(R.id.tab);
        tabLayout.setTextsize(36);
        ViewPager pager = findViewById(R.id.viewPager);
        // Serves the prebuilt fragments in list order; once the pager is attached, the tab layout
        // reads page titles from this adapter.
        final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        };
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);
        keepIcon = findViewById(R.id.iv_keep);
        confirmButton = findViewById(R.id.btn_confrim);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.ll_keep).setOnClickListener(this);
        findViewById(R.id.ll_call).setOnClickListener(this);
        // Sets the first icon from the status carried in the intent.
        updateKeepIcon();
    }

    private void updateKeepIcon() {
        // Status 1 means saved; any other value shows the unsaved icon.
        if (truckInfo.collectStatus == 1) {
            keepIcon.setImageResource(R.drawable.icon_liked);
        } else {
            keepIcon.setImageResource(R.drawable.icon_unlike);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.right_btn) {
            // Sharing needs the short description from newTruckdetail, so the button does nothing
            // while that is null.
            if (truckInfo.newTruckdetail != null) {
                share();
            }
        } else if (view.getId() == R.id.btn_confrim) {
            showBindDialog();
        } else if (view.getId() == R.id.ll_keep) {
            // Status 0 sends a collect request and status 1 a cancel; the icon changes only after
            // showCollectResult reports success.
            if (truckInfo != null && truckInfo.collectStatus == 0) {
                ((TruckDetailPresenter) presenter).collect(truckInfo.goodsNo);
            } else if (truckInfo != null && truckInfo.collectStatus == 1) {
                ((TruckDetailPresenter) presenter).cancelCollect(truckInfo.goodsNo);
            }
        } else if (view.getId() == R.id.ll_call) {
            // Without a contact number the call button does nothing.
            if (!TextUtils.isEmpty(truckInfo.linkMobile)) {
                dialogHelper.showConfirmDialog(getString(R.string.ask_for_driver_service), truckInfo.linkMobile, true,
                        new ConfirmDialogFragment.ConfirmClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only choice 1 from the confirm dialog places the call.
                                if (which == 1) {
                                    //拨打电话
                                    ActivityLauncher.callPhone(NewTruckinfoActivity.this,
                                            truckInfo.linkMobile);

                                }
                            }
                        });
            }
        }
    }

    private void showBindDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        BindDialogFragment fragment = BindDialogFragment.newInstance("请输入您的手机号码");
        fragment.setListener(bindListener);
        // The commit is allowed after state is saved, and executing pending transactions shows the
        // dialog at once rather than on a later frame.
        ft.add(fragment, "BindDialogFragment").commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }


    /**
     * Sends the entered phone number and the listing's goods number to the presenter to contact
     * the owner.
     */
    private BindDialogFragment.BindInputListener bindListener = new BindDialogFragment.BindInputListener() {
        @Override
        public void onPhoneConfirmed(String mobileNo) {
            ((TruckDetailPresenter) presenter).contactOwner(truckInfo.goodsNo, mobileNo);
        }
    };

    private void share() {
        ShareEntity content = new ShareEntity();
        content.title = truckInfo.newTruckdetail.shortDesc;
        content.imageUrl = truckInfo.picUrl;
        content.content = "本平台提供超低首付，货车开回家，一边赚钱一边还。";
        // Builds the target page from the listing's share link appended to the site base.
        content.targetUrl = "https://www.trucks.example/" + truckInfo.shareLink;
        ShareUtils.share(NewTruckinfoActivity.this, content, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Only errors are shown to the user; start, result and cancel are ignored.
                showMessage(R.string.error_share);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        });
    }

    @Override
    public void showError(String message) {
        // Hides the whole bottom action bar on any presenter error; the message itself is not
        // shown.
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
    }

    @Override
    public void showNewTruck(NewTruckInfo goodsDetail, String msg) {
        //不需要实现
    }

    @Override
    public void showResult(boolean success, String msg) {
        showToast(msg);
        // A successful booking disables the button, so the request cannot be sent twice.
        if (success) {
            confirmButton.setText("已经预约");
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void showCollectResult(boolean success, int actionCode, String msg) {
        showToast(msg);
        if (success) {
            // actionCode becomes the new status, which decides the next click's request and the
            // icon.
            truckInfo.collectStatus = actionCode;
            collected = !collected;
            updateKeepIcon();
        }
    }

    @Override
    protected void onDestroy() {
        // Posts the final status and goods number before super.onDestroy, tagged "TruckInfo" with
        // what set to 1, so a listener can update that listing's entry.
        if (collected) {
            MessageEvent event = new MessageEvent("TruckInfo");
            event.what = 1;
            event.arg3 = truckInfo.goodsNo;
            event.arg1 = truckInfo.collectStatus;
            EventBus.getDefault().post(event);
        }
        super.onDestroy();
    }
}
