/*
 * Shows one month of team income in two tabs: reward (per-member fee income, tab 0) and flow (team
 * flow income, tab 1). Each tab has its own XRecyclerView, adapter and StateLayout, but both lists
 * share one loading listener and one empty-action listener that branch on selectedTab. onCreate
 * sets currentMonth to the current month, then asks the TeamIncomePresenter for the first page of
 * both tabs; the title-bar filter reloads both for a chosen month. The presenter answers through
 * showFeeDetail and showFlowDetail with a page index, total record count and total amount, and
 * through showTotalIncome, showConsignor and onFailure.
 */
package com.obdario.yhhd.driver.activity.team;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.share.ShareEntity;
import com.obdario.yhhd.share.ShareUtils;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.MemberFlow;
import com.obdario.yhhd.driver.bean.MemberIncome;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.AppConstants;
import com.obdario.yhhd.driver.dialogfragment.MonthDialogFragment;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.StateLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TeamIncomeActivity extends BaseActivity implements View.OnClickListener, TeamContract.TeamIncomeView {

    private XRecyclerView rewardRecycler;
    private XRecyclerView flowRecycler;
    private MemberIncomeAdapter rewardAdapter;
    private TeamFlowAdapter flowAdapter;
    private StateLayout rewardState;
    private StateLayout flowState;
    private TextView txtReward;
    private TextView txtAllIn;
    private TextView txtTodayIn;
    private TextView lblReward;
    private TextView lblAllIn;
    private LinearLayout rewardLayout;
    private LinearLayout flowLayout;
    private View lineReward;
    private View lineAllIn;
    private FrameLayout rewardContainer;
    private FrameLayout flowContainer;
    /**
     * 0 is the reward tab and 1 the flow tab; refresh, load-more, the empty action and onFailure
     * all route by it, so it must match the visible container.
     */
    private int selectedTab = 0;
    /**
     * Month text in monthFormat's "yyyy-MM" pattern, sent with every fee and flow request and
     * replaced only by the month dialog.
     */
    private String currentMonth;
    private Consignor consignor;
    private String userName;
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

    /**
     * Tapping a reward row opens TeamMemberActivity with that row's MemberIncome.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts the list header
            MemberIncome info = rewardAdapter.getItem(position - 1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("MemberIncome", info);
            ActivityLauncher.startActivity(TeamIncomeActivity.this, TeamMemberActivity.class, bundle);
        }
    };

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * On the reward tab the empty action sends an invite; on the flow tab it reloads the first
     * flow page, matching the refresh label set in showEmpty.
     */
    private View.OnClickListener emptyActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedTab == 0) {
                shareInvite();
            } else {
                ((TeamIncomePresenter)presenter).loadFlowDetail(currentMonth, true);
            }
        }
    };

    /**
     * Both lists share this listener, so a gesture on either list is routed by selectedTab; true
     * asks for the first page again, false for the next page.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            if (selectedTab == 0) {
                ((TeamIncomePresenter)presenter).loadFeeDetail(currentMonth, true);
            } else {
                ((TeamIncomePresenter)presenter).loadFlowDetail(currentMonth, true);
            }
        }

        @Override
        public void onLoadMore() {
            if (selectedTab == 0) {
                ((TeamIncomePresenter)presenter).loadFeeDetail(currentMonth, false);
            } else {
                ((TeamIncomePresenter)presenter).loadFlowDetail(currentMonth, false);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamincome);
        initTitleBar(R.string.label_my_teamincome);
        // titleBar may be null; when present its right text becomes the month filter, matched in
        // onClick by R.id.right_text.
        if (titleBar != null) {
            titleBar.rightTextView.setVisibility(View.VISIBLE);
            titleBar.rightTextView.setTextColor(Color.WHITE);
            titleBar.rightTextView.setText("筛选");
            titleBar.rightTextView.setOnClickListener(this);
        }

        rewardContainer = (FrameLayout) findViewById(R.id.frameLayout1);
        flowContainer = (FrameLayout) findViewById(R.id.frameLayout2);

        rewardLayout = (LinearLayout) findViewById(R.id.reward_layout);
        rewardLayout.setOnClickListener(this);
        flowLayout = (LinearLayout) findViewById(R.id.flow_layout);
        flowLayout.setOnClickListener(this);
        txtReward = (TextView) findViewById(R.id.txt_reward);
        lblReward = (TextView) findViewById(R.id.lbl_reward);
        txtAllIn = (TextView) findViewById(R.id.txt_allin);
        lblAllIn = (TextView) findViewById(R.id.lbl_allin);

        lineReward = findViewById(R.id.line_reward);
        lineAllIn = findViewById(R.id.line_allin);

        txtTodayIn = (TextView) findViewById(R.id.txt_todayin);

        // Two lists are set up the same way, each with its own layout manager, since a
        // LinearLayoutManager cannot be shared between RecyclerViews.
        rewardRecycler = (XRecyclerView) findViewById(R.id.xrecycleview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rewardRecycler.setLayoutManager(layoutManager);
        rewardRecycler.setLoadingListener(loadingListener);
        rewardState = (StateLayout) findViewById(R.id.state_layout);
        rewardState.setEmptyAction(emptyActionListener);
        rewardRecycler.setEmptyView(rewardState);

        rewardAdapter = new MemberIncomeAdapter(this);
        rewardAdapter.setOnItemClickListener(itemClickListener);
        rewardRecycler.setAdapter(rewardAdapter);

        flowRecycler = (XRecyclerView) findViewById(R.id.xrecycleview2);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        flowRecycler.setLayoutManager(layoutManager2);
        flowRecycler.setLoadingListener(loadingListener);
        flowState = (StateLayout) findViewById(R.id.state_layout2);
        flowState.setEmptyAction(emptyActionListener);
        flowRecycler.setEmptyView(flowState);

        flowAdapter = new TeamFlowAdapter(this, 1);
        flowRecycler.setAdapter(flowAdapter);

        // currentMonth must be set before the loads below, because both requests carry it.
        currentMonth = monthFormat.format(new Date(System.currentTimeMillis()));
        userName = getIntent().getStringExtra("UserName");

        ((TeamIncomePresenter)presenter).loadTodayIncome();
        ((TeamIncomePresenter)presenter).loadFeeDetail(currentMonth, true);
        ((TeamIncomePresenter)presenter).loadFlowDetail(currentMonth, true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.right_text) {
            // Picking a month restarts both lists from their first page for that month, whichever
            // tab is showing.
            dialogHelper.showMonthDialog(true, new MonthDialogFragment.MonthListener() {
                @Override
                public void onMonthSelected(String month) {
                    currentMonth = month;
                    ((TeamIncomePresenter)presenter).loadFeeDetail(currentMonth, true);
                    ((TeamIncomePresenter)presenter).loadFlowDetail(currentMonth, true);
                }
            });
        } else if (view.getId() == R.id.reward_layout) {
            // Switching tabs only changes colors and which container is visible; both tabs' data
            // is already loaded, so no request is sent.
            selectedTab = 0;
            lineReward.setVisibility(View.VISIBLE);
            lineAllIn.setVisibility(View.INVISIBLE);
            lblReward.setTextColor(getResources().getColor(R.color.colorRedBg));
            lblAllIn.setTextColor(getResources().getColor(R.color.gray_666));
            txtReward.setTextColor(getResources().getColor(R.color.colorRedBg));
            txtAllIn.setTextColor(getResources().getColor(R.color.gray_333));
            rewardContainer.setVisibility(View.VISIBLE);
            flowContainer.setVisibility(View.GONE);
        } else if (view.getId() == R.id.flow_layout) {
            selectedTab = 1;
            lineReward.setVisibility(View.INVISIBLE);
            lineAllIn.setVisibility(View.VISIBLE);
            lblReward.setTextColor(getResources().getColor(R.color.gray_666));
            lblAllIn.setTextColor(getResources().getColor(R.color.colorRedBg));
            txtReward.setTextColor(getResources().getColor(R.color.gray_333));
            txtAllIn.setTextColor(getResources().getColor(R.color.colorRedBg));
            rewardContainer.setVisibility(View.GONE);
            flowContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showConsignor(Consignor info) {
        consignor = info;
    }

    @Override
    public void onFailure(String msg) {
        // A failure carries no tab, so the error view goes on whichever tab is selected at the
        // time it arrives.
        if (selectedTab == 0) {
            rewardState.showErrorView();
        } else {
            flowState.showErrorView();
        }
    }

    /**
     * A null or empty msg targets the reward list with the invite message; any other msg goes to
     * the flow list with a refresh label. Either way that list's refresh spinner is stopped.
     */
    public void showEmpty(String msg) {
        if (TextUtils.isEmpty(msg)) {
            rewardRecycler.refreshComplete();
            rewardState.showEmptyView("目前车队还没有其他成员\n赶快去邀请司机加入你的车队吧!", "10人车队，月收入轻松过万！", "马上邀请", R.drawable.icon_noone, 36);
        } else {
            flowRecycler.refreshComplete();
            flowState.showEmptyView(msg, "点击刷新");
        }
    }

    private void shareInvite() {
        // Same invite as the team screen: consignor's real name, or userName when empty, and a
        // link carrying the current user id as inviterUserId.
        String name = TextUtils.isEmpty(consignor.getRealName()) ? userName : consignor.getRealName();
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = "[速运通]" + name + "邀请你建立自己的车队！";
        shareEntity.imageUrl = "http://fleet-app.example/images/logo-01.png";
        shareEntity.content = "在速运通做车队长，月收入轻松过万元";
        shareEntity.targetUrl = "https://new.fleet-app.example/share/member/driver?inviterUserId=" + HhdApplication.getHApplication().getCurrentUserId();

        ShareUtils.share(this, shareEntity, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToast(R.string.error_share);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }

    @Override
    public void showTotalIncome(Float info) {
        // A null total leaves the previous text in place.
        if (info != null) {
            // The float is appended after currencyLabel in Java's default format, so 12.5f shows
            // as the label followed by "12.5".
            txtTodayIn.setText(AppConstants.currencyLabel + info);
        }
    }

    @Override
    public void showFeeDetail(List<MemberIncome> data, int index, int totalRecords, float total) {
        // Index 0 is a first page: it replaces the rows and gives the reward state view its invite
        // message; later pages are appended after loadMoreComplete.
        if (index == 0) {
            rewardRecycler.refreshComplete();
            rewardAdapter.setItems(data);
            showEmpty(null);
        } else {
            rewardRecycler.loadMoreComplete();
            rewardAdapter.addItems(data);
        }
        // Paging stops once the loaded count reaches totalRecords: with 25 records, 20 loaded
        // keeps load-more on and 25 turns it off. A totalRecords of 0 always leaves it on.
        if (rewardAdapter != null && totalRecords > 0 && rewardAdapter.getItemCount() >= totalRecords) {
            rewardRecycler.setNoMore(true);
        } else {
            rewardRecycler.setNoMore(false);
        }
        // The tab header shows the total from the latest page, replaced on every call.
        txtReward.setText(AppConstants.currencyLabel + total);
    }

    @Override
    public void showFlowDetail(List<MemberFlow> data, int index, int totalRecords, float total) {
        // Same page handling as showFeeDetail, but a first page gives the flow state view a fixed
        // message plus a refresh label.
        if (index == 0) {
            flowRecycler.refreshComplete();
            flowAdapter.setList(data);
            showEmpty("还没车队流水收入信息!");
        } else {
            flowRecycler.loadMoreComplete();
            flowAdapter.addList(data);
        }
        if (flowAdapter != null && totalRecords > 0 && flowAdapter.getItemCount() >= totalRecords) {
            flowRecycler.setNoMore(true);
        } else {
            flowRecycler.setNoMore(false);
        }
        // As with the reward tab, the flow total from the latest page replaces the header text.
        txtAllIn.setText(AppConstants.currencyLabel + total);
    }

    @Override
    public int getIndex() {
        // Counts only the reward list's rows, whichever tab is selected.
        return rewardAdapter.getItemCount();
    }

    public TeamIncomePresenter newPresenter() {
        // The presenter gets this activity both as its context and as its TeamIncomeView.
        return new TeamIncomePresenter(this, this);
    }
}
