/*
 * Shows a pull-to-refresh truck list. Every load asks a TruckListPresenter for list type 2, and
 * the presenter answers through showLoading, showTrucks or showError. While its view exists the
 * fragment is registered with the default EventBus, so list items can be updated from other
 * screens. A StateLayout serves as the empty view, and its action reloads the first page. Tapping
 * an item opens one of two detail activities, chosen by the item's type.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.adapter.TruckListAdapter;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.StateLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyTruckFragment extends BaseFragment implements XRecyclerView.LoadingListener, TruckContract.TruckListView {

    protected StateLayout stateLayout;
    protected XRecyclerView recyclerView;
    protected TruckListAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    public static Fragment newInstance() {
        return new BuyTruckFragment();

    }

    /**
     * Builds the presenter that createPresenter returns; onRefresh and onLoadMore cast presenter
     * to TruckListPresenter, so the type built here must match.
     */
    public TruckListPresenter buildPresenter() {
        return new TruckListPresenter(getContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This registration is paired with the unregister in onDestroyView, so events reach the
        // fragment only while its view and adapter exist.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.layout_xrecycleview, container, false);

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);


        stateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        recyclerView.setEmptyView(stateLayout);
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyTruckFragment.this.onRefresh();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Layout position 0 gets no offsets. Position 1 gets 12 above and 6 below, and
                // later positions get 6 on each side, so neighbouring items sit 12 apart (6 + 6),
                // the same gap as above position 1.
                if (parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = 12;
                    outRect.bottom = 6;
                } else if (parent.getChildLayoutPosition(view) > 1) {
                    outRect.top = 6;
                    outRect.bottom = 6;
                }
            }
        });

        adapter = new TruckListAdapter(getContext());
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(MessageEvent event) {
        // Only events tagged "TruckInfo" with what 1 are handled; arg1 is narrowed to int and
        // passed with arg3 to updateItem.
        if ("TruckInfo".equals(event.className) && event.what == 1) {
            adapter.updateItem(event.arg3, (int) event.arg1);
        }
    }

    private TruckListAdapter.OnItemClickListener itemClickListener = new TruckListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(TruckWebInfo truckWebInfo) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("TruckWebInfo", truckWebInfo);
            // Type 2 opens TruckWebInfoActivity and any other type opens NewTruckinfoActivity;
            // both get the item as a Parcelable under the "TruckWebInfo" key.
            if (truckWebInfo.type == 2) {
                ActivityLauncher.start(getActivity(), TruckWebInfoActivity.class, bundle);
            } else {
                ActivityLauncher.start(getActivity(), NewTruckinfoActivity.class, bundle);
            }

        }
    };

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first page is requested through the same path as pull-to-refresh once the base class
        // initialises data.
        onRefresh();
    }

    @Override
    public void showLoading(String msg) {
        // The state layout is made visible here because showTrucks hides it once a non-empty first
        // page arrives.
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.showLoading();
    }

    /**
     * Passing true restarts from the first page and false fetches the next one; the 2 picks the
     * list the presenter loads, where NewTruckListActivity passes 1.
     */
    @Override
    public void onRefresh() {
        ((TruckListPresenter) presenter).loadList(true, 2);
    }

    @Override
    public void onLoadMore() {
        ((TruckListPresenter) presenter).loadList(false, 2);
    }

    @Override
    public void showTrucks(List<TruckWebInfo> data, int page, int totalPage) {
        // A page of 1 or less replaces the adapter contents; a higher page is appended and only
        // ends the load-more animation.
        if (page <= 1) {
            this.recyclerView.refreshComplete();
            // An empty first page shows the hint text through showError and returns before the
            // no-more check, so the footer keeps its previous state.
            if (data == null || data.isEmpty()) {
                showError(getString(R.string.label_truck_hint));
                return;
            } else stateLayout.setVisibility(View.GONE);
            adapter.setData(data);
        } else {
            this.recyclerView.loadMoreComplete();
            adapter.addData(data);
        }

        // Loading stops once the adapter holds at least totalPage items. With totalPage 3 and 3
        // items loaded, setNoMore(true) runs; with totalPage 1 the footer is hidden as well. Null
        // data or a totalPage of 0 turns loading back on.
        if (data != null && totalPage > 0 && adapter.getItemCount() >= totalPage) {
            this.recyclerView.setNoMore(true);
            if (totalPage == 1) {
                this.recyclerView.setFootViewVisiable(View.GONE);
            }
        } else this.recyclerView.setNoMore(false);

    }

    /**
     * The count of loaded items is read from the adapter rather than kept in a separate field.
     */
    @Override
    public int getTotalCount() {
        return adapter.getItemCount();
    }

    @Override
    public void showError(String msg) {
        // Ends the refresh animation, then shows the message with a retry label only when nothing
        // is loaded, so a failure after items exist keeps the list on screen.
        recyclerView.refreshComplete();
        if (adapter.getItemCount() == 0) {
            stateLayout.setVisibility(View.VISIBLE);
            stateLayout.showEmpty(msg, "点击刷新");

        }
    }
}
