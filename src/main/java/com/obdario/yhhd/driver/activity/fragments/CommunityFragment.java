/*
 * Shows a community feed in a pull-to-refresh list and sends taps on its banners, menus and truck
 * entries to the matching screens. CommunityPresenter loads the data, and this view gets the
 * outcome through showCommunity, showError or showCommunityLoadResult. A null result or a failure
 * switches the list to the StateLayout, and tapping that layout requests the data again. The
 * fragment is registered on EventBus only while its view exists, so "TruckInfo" events can update
 * the collect status shown in the adapter.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.message.MessageActivity;
import com.obdario.yhhd.driver.activity.trucktrade.NewTruckListActivity;
import com.obdario.yhhd.driver.activity.trucktrade.NewTruckinfoActivity;
import com.obdario.yhhd.driver.activity.trucktrade.TruckUsedActivity;
import com.obdario.yhhd.driver.activity.trucktrade.TruckWebInfoActivity;
import com.obdario.yhhd.driver.adapter.HomeAdapter;
import com.obdario.yhhd.driver.bean.BannerData;
import com.obdario.yhhd.driver.bean.CommunityResult;
import com.obdario.yhhd.driver.bean.FuelMenu;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.StateLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment implements DriverContract.CommunityView {

    private XRecyclerView recyclerView;
    private HomeAdapter adapter;
    private StateLayout stateLayout;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read anywhere in this
     * class.
     */
    public static CommunityFragment newInstance() {
        Bundle args = new Bundle();
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView pairs the two calls per view, so a
        // recreated view registers again without being registered twice, which EventBus rejects
        // with an exception.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_task_hall, null);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.title_community);

        view.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getContext(), MessageActivity.class);
            }
        });

        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecycleview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //单排recyclerView
        recyclerView.setLayoutManager(layoutManager);
        // 设置刷新监听
        recyclerView.setLoadingListener(loadingListener);
        // Load-more is off, so onLoadMore is never needed and pull-to-refresh is the only loading
        // gesture.
        recyclerView.setLoadingMoreEnabled(false);

        stateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        // The StateLayout is also the list's empty view, so its retry action is what the user sees
        // and taps whenever the adapter has nothing to show.
        stateLayout.setEmptyAction(retryListener);
        recyclerView.setEmptyView(stateLayout);

        adapter = new HomeAdapter(getActivity());
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Offsets are in pixels and depend on layout position: 0 gets none, 1 gets 8 below
                // only, a position equal to adapter.getItemCount() gets 8 above and 16 below, and
                // any other gets 8 on each side. For example, with 5 adapter items the view at
                // position 5 gets the 16-pixel bottom gap.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else if (parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = 0;
                    outRect.bottom = 8;
                } else if (parent.getChildLayoutPosition(view) == adapter.getItemCount()) {
                    outRect.top = 8;
                    outRect.bottom = 16;
                } else {
                    outRect.top = 8;
                    outRect.bottom = 8;
                }
            }
        });
    }

    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        // Refresh, retry and loadData all go through loadCommunity() to request the data again.
        @Override
        public void onRefresh() {
            ((CommunityPresenter) presenter).loadCommunity();
        }

        @Override
        public void onLoadMore() {
        }
    };

    /**
     * Delivered on the main thread, so the adapter can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(MessageEvent event) {
        if ("TruckInfo".equals(event.className)) {
            switch (event.what) {
                case 1: {
                    // arg3 identifies the entry and arg1 carries the new status, narrowed to int;
                    // any other "what" value is ignored.
                    adapter.updateCollectStatus(event.arg3, (int) event.arg1);
                }
                break;
                default:
                    break;
            }
        }
    }

    private HomeAdapter.HomeClickListener itemClickListener = new HomeAdapter.HomeClickListener() {
        @Override
        public void onBannerClick(BannerData bannerData) {
            // A banner with an empty or null link does nothing when tapped.
            if (!TextUtils.isEmpty(bannerData.linkUrl))
                ActivityLauncher.openLink(getActivity(), bannerData.linkUrl, bannerData.title);
        }

        @Override
        public void onMenuClick(FuelMenu menu) {
            // Type 0 menus open through openFuelMenu. For any other type the link value is used as
            // a selector: "2" opens the used-truck list, and any other value, null included, opens
            // the new-truck list.
            if (menu.getType() == 0) {
                ActivityLauncher.openFuelMenu(getContext(), menu);
            } else {
                if ("2".equals(menu.getLinkUrl())) {
                    ActivityLauncher.startActivity(getActivity(), TruckUsedActivity.class);
                } else {
                    ActivityLauncher.startActivity(getActivity(), NewTruckListActivity.class);
                }
            }


        }

        @Override
        public void onTruckClick(TruckWebInfo truckWebInfo) {
            Bundle bundle = new Bundle();
            // The receiving screen reads the truck from the Parcelable extra under the
            // "TruckWebInfo" key. Type 2 goes to the web info screen and every other type goes to
            // NewTruckinfoActivity.
            bundle.putParcelable("TruckWebInfo", truckWebInfo);
            if (truckWebInfo.type == 2) {
                ActivityLauncher.startActivity(getActivity(), TruckWebInfoActivity.class, bundle);
            } else {
                ActivityLauncher.startActivity(getActivity(), NewTruckinfoActivity.class, bundle);
            }
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((CommunityPresenter) presenter).loadCommunity();
        }
    };

    @Override
    public void showError(String message) {
        // The message text is not shown; only the StateLayout's empty state appears.
        stateLayout.showEmpty();
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        ((CommunityPresenter) presenter).loadCommunity();
    }

    @Override
    public void showCommunity(CommunityResult communityResult) {
        recyclerView.refreshComplete();
        // Ends the refresh spinner and marks the list as having no more pages, since the whole
        // feed arrives in one result.
        recyclerView.setNoMore(true);
        onComplete();

        // A non-null result replaces the adapter's content. Null is handled the same way as a load
        // failure.
        if (communityResult != null) {
            adapter.setCommunityResult(communityResult);
        } else {

            showCommunityLoadResult(true);
        }
    }

    @Override
    public void showCommunityLoadResult(boolean isEmptyData) {
        // Whatever the flag, this shows the error state with a "network error" title and a "tap to
        // refresh" prompt.
        stateLayout.showError("网络错误", "点击刷新");
    }

    /**
     * Also used by createPresenter, which is why the field "presenter" can be cast to
     * CommunityPresenter everywhere in this class.
     */
    public CommunityPresenter newPresenter() {
        return new CommunityPresenter(getActivity(), this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        showCommunityLoadResult(false);
    }
}
