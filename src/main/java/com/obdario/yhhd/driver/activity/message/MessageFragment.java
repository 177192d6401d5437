/*
 * Shows a paged, pull-to-refresh list of public notices in an XRecyclerView, with a StateLayout as
 * its empty view. newInstance returns PersonnalMessageFragment for type 1, which swaps the adapter
 * through initAdapter and the source through loadData. Refresh and load more both go to loadData,
 * and the presenter answers with a page: page 1 replaces the items, and later pages are appended.
 * The first load runs on lazy load, and the empty state's action triggers a new refresh. Clicking
 * a notice opens its link.
 */
package com.obdario.yhhd.driver.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.SpaceItemDecoration;
import com.obdario.yhhd.driver.widget.StateLayout;

import java.util.List;

public class MessageFragment extends BaseFragment<MessagePresenter> implements XRecyclerView.LoadingListener, MessageView {

    /**
     * Read from the fragment arguments in onViewCreated.
     */
    private int messageType;
    protected XRecyclerView recyclerView;
    protected StateLayout stateLayout;

    /**
     * Built by initAdapter, which subclasses override to choose the row type and click handling.
     */
    protected MessageAdapter adapter;

    public static Fragment newInstance(int messageType) {
        Bundle bundle = new Bundle();
        bundle.putInt("messageType", messageType);
        MessageFragment fragment;
        // Type 1 gives the private-message subclass; any other value gives plain notices, and both
        // get the same arguments.
        if (messageType == 1) {
            fragment = new PersonnalMessageFragment();
        } else {
            fragment = new MessageFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MessagePresenter createPresenter() {
        return buildPresenter();
    }

    public MessagePresenter buildPresenter() {
        return new MessagePresenter(getContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_xrecycleview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are set only by newInstance, so a fragment built any other way has none here.
        messageType = getArguments().getInt("messageType");
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        this.stateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        recyclerView.setEmptyView(stateLayout);
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // initAdapter has to run before setAdapter, since it is what creates adapter.
        initAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // Data is first requested when the fragment is lazily loaded, not when its view is
        // created.
        onRefresh();
    }

    @Override
    public void onFailure(String msg) {
        // The message text is ignored and the state layout shows its loading view.
        stateLayout.showLoadingView();
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * Notice rows are spaced with a 15-unit item decoration and use view type 0.
     */
    protected void initAdapter() {
        recyclerView.addItemDecoration(new SpaceItemDecoration(15));
        adapter = new MessageAdapter<>(0);
        adapter.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The listener gets the row's layout position in the XRecyclerView, and one is
            // subtracted to get the adapter index, so a reported 1 reads item 0.
            NoticeBean bean = (NoticeBean) adapter.getItem(position - 1);
            ActivityLauncher.openLink(getContext(), bean.getLinkedUrl(),"公告");
        }
    };

    protected void loadData(boolean refresh) {
        presenter.loadNotices(refresh);
    }

    @Override
    public void showNotices(List<NoticeBean> data, int page, boolean noMore) {
        // Page 1 ends the refresh and replaces the items, and any later page ends the load more
        // and appends.
        if (page == 1) {
            recyclerView.refreshComplete();
            adapter.setItems(data);
            if (data == null || data.isEmpty()) {
                stateLayout.showEmpty("暂无数据", "点击刷新");
                // An empty first page returns before setNoMore, leaving the empty state showing.
                return;
            }
        } else {
            recyclerView.loadMoreComplete();
            adapter.appendItems(data);
        }
        recyclerView.setNoMore(noMore);
    }

    /**
     * Notices never fill this list; the private-message subclass implements this.
     */
    @Override
    public void showUserMessages(List<UserMessage> data, int page, boolean hasNext) {

    }
}
