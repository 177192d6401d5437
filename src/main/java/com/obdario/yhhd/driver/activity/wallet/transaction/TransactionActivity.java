/*
 * Hands all paging to AccountFlowPresenter and only tells it whether to start over: true from the
 * first load and from pull-down, false from scrolling to the end. Each page returns through
 * showFlowPage, which uses the page number to choose between replacing and appending rows, and the
 * hasMore flag to turn load-more on or off.
 */
package com.obdario.yhhd.driver.activity.wallet.transaction;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.WithdrawContract;
import com.obdario.yhhd.driver.activity.wallet.money.AccountFlowPresenter;
import com.obdario.yhhd.driver.bean.AccountFlowIO;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.util.ActivityLauncher;

import java.util.List;

/**
 * 交易明细: the account flows page by page; pulling down reloads the first page, scrolling to the
 * end loads the next, a row opens its progress page.
 */
public class TransactionActivity extends BaseActivity implements WithdrawContract.AccountFlowView {

    private XRecyclerView recyclerView;
    private TransactionAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        // The presenter gets the flow list URL from here rather than choosing one itself.
        return new AccountFlowPresenter(this, this, ApiUrls.ACCOUNT_FLOW_LIST_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        initTitleBar(R.string.label_transaction);
        recyclerView = (XRecyclerView) findViewById(R.id.xrecycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransactionAdapter();
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same progress page; neither the position nor the row data is
                // passed.
                ActivityLauncher.startActivity(TransactionActivity.this, TransactionProgressActivity.class);
            }
        });
        recyclerView.setAdapter(adapter);
        // Shown by the list when the adapter has no rows.
        recyclerView.setEmptyView(findViewById(R.id.txt_empty));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((AccountFlowPresenter) presenter).loadFlows(true);
            }

            @Override
            public void onLoadMore() {
                ((AccountFlowPresenter) presenter).loadFlows(false);
            }
        });
        ((AccountFlowPresenter) presenter).loadFlows(true);
    }

    @Override
    public void showFlowPage(List<AccountFlowIO> flowPage, int pageNum, boolean hasMore) {
        // The loading view is hidden before the rows change.
        hideLoading();
        // Page 1 or lower replaces the rows and ends a pull-down. Page 3, say, is appended and
        // ends a load-more, so each completion call matches the gesture that asked for it.
        if (pageNum <= 1) {
            adapter.setItems(flowPage);
            recyclerView.refreshComplete();
        } else {
            adapter.addItems(flowPage);
            recyclerView.loadMoreComplete();
        }
        // With hasMore false the list stops offering load-more until a refresh calls this again
        // with true.
        recyclerView.setNoMore(!hasMore);
    }
}
