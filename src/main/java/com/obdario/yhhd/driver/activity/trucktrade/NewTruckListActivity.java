/*
 * Lists trucks of list type 1 from a TruckListPresenter in a refreshable list with load-more
 * turned off. It shares KeepActivity's item spacing and empty-state handling. The title bar's
 * right text opens KeepActivity, the user's collection, and tapping an item opens one of two
 * detail activities by its type. It never registers with EventBus, so it receives no item updates
 * from other screens.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.adapter.TruckListAdapter;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.StateLayout;

import java.util.List;

public class NewTruckListActivity extends BaseActivity implements View.OnClickListener, TruckContract.TruckListView {

    private StateLayout stateLayout;
    private XRecyclerView recyclerView;
    private TruckListAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The type built here must be TruckListPresenter, because each loadList call casts presenter
     * to it.
     */
    public TruckListPresenter buildPresenter() {
        return new TruckListPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xrecyclerview);
        setHeaderTitle(R.string.lable_newtruck);
        // titleBar comes from the base class and is null-checked before its right text is shown in
        // white with clicks routed to onClick.
        if (titleBar != null) {
            titleBar.rightText.setVisibility(View.VISIBLE);
            titleBar.rightText.setTextColor(Color.WHITE);
            titleBar.rightText.setText("我的收藏");
            titleBar.rightText.setOnClickListener(this);
        }
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(loadingListener);
        recyclerView.setLoadingMoreEnabled(false);

        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        stateLayout.setEmptyAction(emptyActionListener);
        recyclerView.setEmptyView(stateLayout);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // These offsets match KeepActivity's. Position 0 gets none, position 1 gets 6
                // below, the position equal to the item count gets 12 below, and the rest get 6 on
                // each side.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else if (parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = 0;
                    outRect.bottom = 6;
                } else if (parent.getChildLayoutPosition(view) == adapter.getItemCount()) {
                    outRect.top = 6;
                    outRect.bottom = 12;
                } else {
                    outRect.top = 6;
                    outRect.bottom = 6;
                }
            }
        });

        // The adapter is created and attached before the initial loadList call, since showTrucks
        // and the item decoration both read it.
        adapter = new TruckListAdapter(this);
        adapter.setStyle(1);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        ((TruckListPresenter) presenter).loadList(true, 1);

    }

    @Override
    public void onClick(View v) {
        // Only the view with id right_text is handled; clicks from any other view passed to this
        // listener do nothing.
        if (v.getId() == R.id.right_text) {//我的收藏
            ActivityLauncher.start(this, KeepActivity.class);
        }
    }

    /**
     * true reloads from the first page and false asks for the next; both pass list type 1 to match
     * the initial load.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            ((TruckListPresenter) presenter).loadList(true, 1);
        }

        @Override
        public void onLoadMore() {
            ((TruckListPresenter) presenter).loadList(false, 1);
        }
    };

    /**
     * The empty state's action repeats the first-page load for list type 1.
     */
    private View.OnClickListener emptyActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((TruckListPresenter) presenter).loadList(true, 1);
        }
    };


    private TruckListAdapter.OnItemClickListener itemClickListener = new TruckListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(TruckWebInfo truckWebInfo) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("TruckWebInfo", truckWebInfo);
            // Type 2 opens TruckWebInfoActivity and any other type opens NewTruckinfoActivity,
            // each receiving the item under the "TruckWebInfo" key.
            if (truckWebInfo.type == 2) {
                ActivityLauncher.start(NewTruckListActivity.this, TruckWebInfoActivity.class, bundle);
            } else {
                ActivityLauncher.start(NewTruckListActivity.this, NewTruckinfoActivity.class, bundle);
            }

        }
    };

    @Override
    public void showLoading(String msg) {
        // Only switches the state layout to its loading look.
        stateLayout.showLoading();
    }

    @Override
    public void showTrucks(List<TruckWebInfo> data, int page, int totalPage) {
        // A page of 1 or less replaces the list. An empty first page shows the no-data state
        // directly instead of going through showError, and returns before the no-more check.
        if (page <= 1) {
            recyclerView.refreshComplete();
            if (data == null || data.isEmpty()) {
                stateLayout.showEmpty("暂无数据", "点击刷新");
                return;
            }
            adapter.setData(data);
        } else {
            recyclerView.loadMoreComplete();
            adapter.addData(data);
        }

        // No-more is set once the adapter count reaches totalPage, for example 5 items against 5.
        // Null data or a totalPage of 0 clears it.
        if (data != null && totalPage > 0 && adapter.getItemCount() >= totalPage) {
            recyclerView.setNoMore(true);

        } else recyclerView.setNoMore(false);
    }

    @Override
    public int getTotalCount() {
        return adapter.getItemCount();
    }

    @Override
    public void showError(String msg) {
        // Ends the refresh animation; the message and retry label appear only while the adapter is
        // empty.
        recyclerView.refreshComplete();
        if (adapter.getItemCount() == 0) {
            stateLayout.showEmpty(msg, "点击刷新");
        }
    }
}
