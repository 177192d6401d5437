/*
 * Shows the user's collected trucks in a refreshable list fed by a TruckWebListPresenter, with
 * load-more turned off. It registers with the default EventBus before the first load and stays
 * registered until onDestroy. A "TruckInfo" event with what 1 removes an item, and the empty state
 * appears if that empties the list. The empty view's action and pull-to-refresh both reload from
 * the start. Tapping an item opens one of two detail activities, chosen by its type.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.adapter.TruckListAdapter;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.StateLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeepActivity extends BaseActivity implements TruckContract.TruckListView  {

    private XRecyclerView recyclerView;
    private StateLayout stateLayout;
    private TruckListAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The type built here must be TruckWebListPresenter, because every loadList call casts
     * presenter to it.
     */
    public TruckWebListPresenter buildPresenter() {
        return new TruckWebListPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xrecyclerview);
        setHeaderTitle(R.string.lable_mykeep);
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(loadingListener);
        recyclerView.setLoadingMoreEnabled(false);

        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        stateLayout.setEmptyAction(emptyActionListener);
        // StateLayout becomes the list's empty view; its action button reloads the list from the
        // start.
        recyclerView.setEmptyView(stateLayout);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 gets no offset and position 1 only 6 below. The position equal to the
                // adapter's item count gets 6 above and 12 below; every other position gets 6 on
                // each side. With 3 items at positions 1 to 3, position 3 takes the extra bottom
                // space; with a single item, the position-1 branch matches first, so it gets none.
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

        adapter = new TruckListAdapter(this);
        adapter.setStyle(3);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        // Registered before the first load, so removal events are received from the start;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        ((TruckWebListPresenter) presenter).loadList(true);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(MessageEvent event) {
        // The filter matches the one in BuyTruckFragment, but here the item identified by arg3 is
        // removed instead of updated.
        if ("TruckInfo".equals(event.className) && event.what == 1) {
            adapter.removeItem(event.arg3);
            // showError shows this message only when the removal left the adapter empty; otherwise
            // it just ends the refresh animation.
            showError("暂无收藏数据");
        }
    }

    /**
     * Both callbacks call loadList: true restarts from the first page and false asks for the next.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            ((TruckWebListPresenter) presenter).loadList(true);
        }

        @Override
        public void onLoadMore() {
            ((TruckWebListPresenter) presenter).loadList(false);
        }
    };

    private View.OnClickListener emptyActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((TruckWebListPresenter) presenter).loadList(true);
        }
    };


    private TruckListAdapter.OnItemClickListener itemClickListener = new TruckListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(TruckWebInfo truckWebInfo) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("TruckWebInfo", truckWebInfo);
            if (truckWebInfo.type == 2) {
                ActivityLauncher.start(KeepActivity.this, TruckWebInfoActivity.class, bundle);
            } else {
                ActivityLauncher.start(KeepActivity.this, NewTruckinfoActivity.class, bundle);
            }

        }
    };

    @Override
    public void showLoading(String msg) {
        // Unlike showError, this does not make the state layout visible first.
        stateLayout.showLoading();
    }

    @Override
    public void showError(String msg) {
        // Ends the refresh animation; the message and retry label appear only when no items are
        // loaded.
        recyclerView.refreshComplete();
        if (adapter.getItemCount() == 0) {
            stateLayout.setVisibility(View.VISIBLE);
            stateLayout.showEmpty(msg, "点击刷新");

        }
    }

    @Override
    public void showTrucks(List<TruckWebInfo> data, int page, int totalPage) {
        // A page of 1 or less replaces the list, and an empty first page shows the no-collection
        // message and returns before the no-more check; later pages are appended.
        if (page <= 1) {
            recyclerView.refreshComplete();
            if (data == null || data.isEmpty()) {
                showError("暂无收藏数据");
                return;
            }
            adapter.setData(data);
        } else {
            recyclerView.loadMoreComplete();
            adapter.addData(data);
        }

        // No-more is set once the adapter holds at least totalPage items, for example 4 items
        // against a totalPage of 4. Null data or a totalPage of 0 clears it.
        if (data != null && totalPage > 0 && adapter.getItemCount() >= totalPage) {
            recyclerView.setNoMore(true);

        } else recyclerView.setNoMore(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops removal events from reaching the adapter once
        // the activity is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getTotalCount() {
        return adapter.getItemCount();
    }
}
