/*
 * Connects one member's flow list to TeamFlowPresenter through the XRecyclerView loading listener.
 * onCreate reads the member from the intent, titles the page with the member's name and triggers
 * the first refresh. Later refreshes, load-mores and the empty action all go through the same
 * listener with that member's user id. Results come back in showFlows and showError, and the busy
 * signal in onFailure; all three update the list or its StateLayout.
 */
package com.obdario.yhhd.driver.activity.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.MemberFlow;
import com.obdario.yhhd.driver.bean.MemberIncome;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.widget.StateLayout;

import java.util.List;

/**
 * One team member's income flows, opened from a reward row of TeamIncomeActivity with its
 * MemberIncome. Pages through TeamFlowPresenter; pull-to-refresh and the empty action reload.
 */
public class TeamMemberActivity extends BaseActivity<TeamFlowPresenter> implements TeamContract.TeamFlowView {

    private XRecyclerView recyclerView;
    private StateLayout stateLayout;
    private TeamFlowAdapter adapter;
    private MemberIncome memberIncome;

    /**
     * Created with the activity, but it reads memberIncome only when called, which is after
     * onCreate has set it. Refresh passes true and load-more passes false as the second argument;
     * the first argument is always empty here.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            presenter.loadFlowList("", true, memberIncome.getUserId());
        }

        @Override
        public void onLoadMore() {
            presenter.loadFlowList("", false, memberIncome.getUserId());
        }
    };

    @Override
    public TeamFlowPresenter createPresenter() {
        return new TeamFlowPresenter(this, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member);
        initTitleBar(R.string.label_member_flows);
        // Requires the MemberIncome extra; the title and every load read it.
        memberIncome = (MemberIncome) getIntent().getSerializableExtra("MemberIncome");
        titleBar.titleView.setText(memberIncome.getRealName());

        recyclerView = (XRecyclerView) findViewById(R.id.xrecycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingListener(loadingListener);
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        // The empty action reuses the refresh path, so it reloads from the first page.
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingListener.onRefresh();
            }
        });
        recyclerView.setEmptyView(stateLayout);
        adapter = new TeamFlowAdapter(this);
        recyclerView.setAdapter(adapter);

        // The first load is a refresh, so its result replaces the adapter's rows.
        loadingListener.onRefresh();
    }

    @Override
    public void onFailure(String msg) {
        // The presenter reports "busy" here and never calls onComplete, so busy is the list's state
        // view rather than a dialog.
        stateLayout.showLoading(msg);
    }

    @Override
    public void showFlows(List<MemberFlow> flows, int pageNum, int total) {
        // Page 0 replaces the rows, later pages are appended; paging stops once all are loaded.
        if (pageNum == 0) {
            recyclerView.refreshComplete();
            adapter.setList(flows);
        } else {
            recyclerView.loadMoreComplete();
            adapter.addList(flows);
        }
        // Example: with total 25 and pages of 10, 10 and 5 rows, the count reaches 25 after the
        // third page and paging stops.
        recyclerView.setNoMore(adapter.getItemCount() >= total);
        if (adapter.getItemCount() == 0) {
            stateLayout.showEmpty("还没有队员流水信息!", "点击刷新");
        }
    }

    @Override
    public void showError(String error) {
        // Only the pull-refresh indicator is ended here, then the error view is shown with a retry
        // label.
        recyclerView.refreshComplete();
        stateLayout.showError(error, "点击刷新");
    }
}
