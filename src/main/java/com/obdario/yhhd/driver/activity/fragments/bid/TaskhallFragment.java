/*
 * Shows the bid hall, a pull-to-refresh list of bids with a state layout for the loading and empty
 * states, and acts as the BidView of a BidPresenter. Bids are loaded on lazyLoad, on
 * pull-to-refresh and from the empty state's action, and they come back through showBids. The
 * presenter's hideLoading callback then checks whether the list is empty. Tapping a row opens
 * HallTaskDetailActivity with that BidInfo. Loading more is switched off, so the list only ever
 * asks for a refresh.
 */
package com.obdario.yhhd.driver.activity.fragments.bid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.fragments.DriverContract;
import com.obdario.yhhd.driver.activity.message.MessageActivity;
import com.obdario.yhhd.driver.bean.BidInfo;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.SpaceItemDecoration;
import com.obdario.yhhd.driver.widget.StateLayout;

import java.util.List;

public class TaskhallFragment extends BaseFragment implements DriverContract.BidView {

    private XRecyclerView recyclerView;
    private StateLayout stateLayout;

    private TaskAdapter adapter;
    /**
     * onLoadMore does nothing; setLoadingMoreEnabled(false) below keeps the list from ever asking
     * for more.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onLoadMore() {

        }

        // Pull-to-refresh reloads the whole list; a successful load arrives with status 0 and
        // replaces the rows.
        @Override
        public void onRefresh() {
            ((BidPresenter)presenter).loadBids();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The recycler view's header shifts positions by one
            BidInfo bidInfo = adapter.getItem(i - 1);
            Bundle args = new Bundle();
            args.putSerializable("BidInfo", bidInfo);
            // The detail activity reads the bid back under the same "BidInfo" key.
            ActivityLauncher.startActivity(getActivity(), HallTaskDetailActivity.class, args);
        }
    };
    /**
     * Tapping the empty state retries the load.
     */
    private View.OnClickListener emptyActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((BidPresenter)presenter).loadBids();
        }
    };

    public static TaskhallFragment newInstance() {
        Bundle args = new Bundle();
        TaskhallFragment fragment = new TaskhallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_hall, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.title_send_bid);
        view.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getContext(), MessageActivity.class);
            }
        });

        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setLoadingListener(loadingListener);
        recyclerView.setLoadingMoreEnabled(false);
        stateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        stateLayout.setEmptyAction(emptyActionListener);
        // The recycler view shows stateLayout as its empty view, so one layout covers loading, the
        // empty state and tap-to-refresh.
        recyclerView.setEmptyView(stateLayout);

        adapter = new TaskAdapter(getActivity());
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);


        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
    }

    @Override
    public void showLoading(String s) {
        // The loading text is ignored; the state layout shows its own loading state.
        stateLayout.showLoading();
    }

    /**
     * The first lazy load starts the initial fetch.
     */
    @Override
    public void lazyLoad(@Nullable Bundle savedInstanceState) {
        super.lazyLoad(savedInstanceState);
        ((BidPresenter)presenter).loadBids();
    }

    @Override
    public void showBids(List<BidInfo> bids, boolean selected, int status) {
        // Status 0, a successful load, replaces the rows and ends the refresh. Any other status,
        // such as -1 after a failed load, appends and ends load-more. Appending an empty list
        // leaves the existing rows untouched.
        if (status == 0) {
            adapter.setData(bids);
            recyclerView.refreshComplete();
        } else {
            adapter.appendData(bids);
            recyclerView.loadMoreComplete();
        }

        // Fewer than ten bids marks the end of the list. For example, 7 bids set no-more, while 10
        // or more clear it.
        if (bids == null || bids.size() < 10) {
            recyclerView.setNoMore(true);
        } else {
            recyclerView.setNoMore(false);
        }

        showBidsEnd(selected);
    }

    @Override
    public void showBidsEnd(boolean selected) {
        // Only an empty adapter switches to the empty state, showing "暂无数据" (no data) and "点击刷新"
        // (tap to refresh). Otherwise the current state is left unchanged.
        if (adapter.getItemCount() == 0) {
            stateLayout.showEmpty("暂无数据", "点击刷新");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public BidPresenter newPresenter() {
        return new BidPresenter(getActivity(), this);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The presenter calls this after every request, so a load that leaves the adapter empty
        // ends on the empty state rather than on loading.
        showBidsEnd(false);
    }
}
