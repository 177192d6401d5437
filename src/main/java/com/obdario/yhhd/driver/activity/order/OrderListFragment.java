/*
 * Shows one category of the driver's orders in a pull-to-refresh list and keeps the rows in step
 * with order events. The category number comes from the fragment arguments and is passed on every
 * load request to OrderListPresenter, which reports back through showOrders, showMessage and
 * onNetworkError. The list reloads on a pull, on a tap of the empty view, on a grab-order event,
 * and when the ordering screen returns RESULT_OK; load more appends a page. EventBus events reach
 * onMessageEvent only between registration in onCreateView and unregistration in onDestroyView,
 * and change single rows through the adapter's update methods.
 */
package com.obdario.yhhd.driver.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.evaluate.EvaluateActivity;
import com.obdario.yhhd.driver.adapter.OrderListAdapter;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.realm.OrderMessage;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.JsonUtil;
import com.obdario.yhhd.driver.widget.StateLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends BaseFragment implements OrderContract.OrderListView{

    private XRecyclerView recyclerView;
    private StateLayout stateLayout;
    private OrderListAdapter orderAdapter;

    /**
     * Category code read from the arguments in onViewCreated and passed unchanged to every
     * loadOrders call; newInstance stores it under the key "messageType".
     */
    private int messageType;


    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Puts the category under the "messageType" argument key, which onViewCreated reads back; a
     * fragment created without this bundle would get null from getArguments() there.
     */
    public static SupportFragment newInstance(int messageType) {
        Bundle args = new Bundle();
        args.putInt("messageType",messageType);
        SupportFragment fragment = new OrderListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public OrderListPresenter newPresenter() {
        return new OrderListPresenter(getActivity(), this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregistration in onDestroyView, so events are received
        // only while the view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.layout_xrecycleview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageType = getArguments().getInt("messageType");

        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecycleview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(loadingListener);

        stateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        stateLayout.setEmptyAction(emptyActionListener);
        // The state layout also serves as the list's empty view, and its action button reloads the
        // first page through emptyActionListener.
        recyclerView.setEmptyView(stateLayout);

        orderAdapter = new OrderListAdapter(getActivity());
        orderAdapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(orderAdapter);
        // Adds 5 pixels above and below each row, so two neighbouring rows sit 10 pixels apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 5;
                outRect.bottom = 5;
            }
        });

    }


    /**
     * Dispatches on event.className. Price and status events take their int value from arg1 and
     * the row key from arg3; message events act only when arg1 is 2 and carry the order in obj.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if ("OrderPrice".equals(event.className)) {
            // 加价事件
            orderAdapter.updateAccepterPrice(event.arg3, (int)event.arg1);
        } else if ("OrderStatus".equals(event.className)) {
            // 订单状态改变事件
            if (event.arg2 == 0) {
                // An arg2 of 0 updates the status alone; any other arg2 is passed as the payment
                // status and applied too.
                orderAdapter.updateStatus(event.arg3,(int)event.arg1);
            } else {
                orderAdapter.updateStatusAndPayment(event.arg3,(int)event.arg1,(int)event.arg2);
            }
            // showMessage shows the empty view only when the adapter has no rows; the reload that
            // follows fetches the first page again.
            showMessage("还没有订单!");
            loadingListener.onRefresh();
        // 抢单
        } else if ("GrabOrder".equals(event.className)) {
            ((OrderListPresenter)presenter).loadOrders(messageType, false, true);
        // 订单改变
        } else if ("OrderMessage".equals(event.className)) {
            if (event.arg1 == 2) {
                // The order travels as JSON in the OrderMessage's extraJson, and a null parse
                // result leaves the list unchanged.
                OrderInfo orderInfo = JsonUtil.fromJson(((OrderMessage)event.obj).extraJson, OrderInfo.class);
                if (orderInfo != null) {
                    orderAdapter.updateStatusAndPayment(orderInfo.getOrderNo(),orderInfo.getOrderStatus(),orderInfo.getPaymentStatus());
                    showMessage("还没有订单!");
                }
            }

        } else if ("UserMessage".equals(event.className)) {
            if (event.arg1 == 2) {
                // Unlike the OrderMessage branch, the order fields are read directly from the
                // UserMessage object in obj.
                UserMessage userMessage = (UserMessage)event.obj;
                if (userMessage != null) {
                    orderAdapter.updateStatusAndPayment(userMessage.getOrderNo(),userMessage.getOrderStatus(),userMessage.getPaymentStatus());
                    showMessage("还没有订单!");
                }
            }
        }
    }


    /**
     * Tapping the empty view's action requests the first page, the same call that a pull to
     * refresh makes.
     */
    private View.OnClickListener emptyActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((OrderListPresenter)presenter).loadOrders(messageType, false, true);
        }
    };

    /**
     * Refresh and load more call loadOrders with opposite boolean flags, and showOrders later
     * tells the two replies apart by their offset.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener(){

        @Override
        public void onRefresh() {
            // 刷新数据
            ((OrderListPresenter)presenter).loadOrders(messageType, false, true);
        }

        @Override
        public void onLoadMore() {
            // 加载数据
            ((OrderListPresenter)presenter).loadOrders(messageType, true, false);
        }
    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The list position is reduced by one before lookup, so list position 1 opens the
            // adapter's first order.
            OrderInfo orderInfo = orderAdapter.getOrder(position-1);

            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderInfo",orderInfo);
            bundle.putString("orderId",orderInfo.getOrderNo());

            // Order status 30 or 40 with payment status 3 opens evaluation, and cancelled orders
            // open OrderInfoActivity. Anything else, for example status 40 with payment status 2,
            // opens the ordering screen for a result.
            if ((orderInfo.getOrderStatus() == 30 || orderInfo.getOrderStatus() == 40) && orderInfo.getPaymentStatus() == 3) {
                ActivityLauncher.startActivity(getActivity(), EvaluateActivity.class, bundle);
            } else if (orderInfo.isOrderCancel()) {
                // 订单取消
                ActivityLauncher.startActivity(getActivity(), OrderInfoActivity.class,bundle);
            } else {
                // onActivityResult matches request code 1088 and reloads the list when this screen
                // finishes with RESULT_OK.
                ActivityLauncher.startForResult(OrderListFragment.this, OrderingActivity.class, bundle, 1088);
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }



    /**
     * The first page is requested here rather than in onViewCreated, so loading waits for the
     * fragmentation library's lazy initialisation.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        ((OrderListPresenter)presenter).loadOrders(messageType, false, true);
    }

    @Override
    public void showOrders(List<OrderInfo> orders, int offset, int total) {
        // Offset 0 marks a first page: it ends the refresh, replaces all rows and shows the empty
        // view if the page was empty. Any other offset ends load more and appends.
        if (offset == 0) {
            recyclerView.refreshComplete();
            orderAdapter.setOrders(orders);

            showMessage("还没有订单!");
        } else {
            recyclerView.loadMoreComplete();
            orderAdapter.addOrders(orders);
        }

        // Load more stays enabled while fewer rows than total are loaded, and also when orders is
        // null or total is not positive. For example, total 25 with 20 rows keeps it on, and 25 of
        // 25 turns it off.
        if (orders == null || total <= 0 || orderAdapter.getItemCount() < total) {
            recyclerView.setNoMore(false);
        } else {
            recyclerView.setNoMore(true);
        }
    }

    /**
     * Returns the number of rows loaded so far.
     */
    @Override
    public int getLoadedCount() {
        return orderAdapter.getItemCount();
    }

    @Override
    public void onNetworkError(String message) {
        // The message text is not shown; the state layout switches to its network-error view.
        stateLayout.showNetworkError();
    }

    @Override
    public void showMessage(String message) {
        // Any running refresh ends first, even when rows exist and the empty view stays hidden.
        recyclerView.refreshComplete();

        if (orderAdapter.getItemCount() == 0) {
            stateLayout.setVisibility(View.VISIBLE);
            stateLayout.showEmptyView(message, "点击刷新");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1088 && resultCode == Activity.RESULT_OK) {
            loadingListener.onRefresh();
        }
    }
}
