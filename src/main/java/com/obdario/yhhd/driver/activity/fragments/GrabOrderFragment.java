/*
 * Runs the driver's order-taking screen: a switch moves the driver between resting and online, a
 * list holds pending orders, and a marquee shows notices. OnlineStatusPresenter handles the online
 * and offline calls and the deposit checks, then calls back through onOnline, onOffline,
 * onCheckFailed, onQueryResult and showOrders. Orders come from the presenter or from
 * "OrderMessage" events. They are merged into OrderAdapter and then dispatched one at a time.
 * currentOrderNo records which order's dialog is open, so no second dialog opens and incoming
 * copies of that order are dropped. On first use, a guide overlay walks the user through the
 * switch, using a second switch in its place.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.entp.guideview.Guide;
import com.obdario.entp.guideview.GuideBuilder;
import com.obdario.entp.marqueen.MarqueeFactory;
import com.obdario.entp.marqueen.MarqueeView;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.earnest.DispostActivity;
import com.obdario.yhhd.driver.activity.message.MessageActivity;
import com.obdario.yhhd.driver.activity.order.OrderingActivity;
import com.obdario.yhhd.driver.adapter.OrderAdapter;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.d.WorkOrderGuideLayer;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.realm.OrderMessage;
import com.obdario.yhhd.driver.c.SessionCache;
import com.obdario.yhhd.driver.service.MessageNotifier;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.JsonUtil;
import com.obdario.yhhd.driver.util.PreferenceHelper;
import com.obdario.yhhd.driver.widget.GrabOrderLayout;
import com.obdario.yhhd.driver.widget.NoticeMarqueeAdapter;
import com.obdario.yhhd.driver.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GrabOrderFragment extends BaseFragment implements DriverContract.OrderView {

    private SwitchButton grabSwitch, guideSwitch;
    private XRecyclerView orderList;
    private GrabOrderLayout orderLayout;
    private RelativeLayout emptyRestView;
    private OrderAdapter orderAdapter;
    private MarqueeView marqueeView;
    private MarqueeFactory<TextView, NoticeBean> marqueeFactory;
    private PreferenceHelper spHelper;
    private Guide guide;
    /**
     * Set while an order dialog is open and cleared by dismissListener. Null means dispatchOrders
     * may open a new dialog.
     */
    private String currentOrderNo;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public OnlineStatusPresenter newPresenter() {
        return new OnlineStatusPresenter(getActivity(), this);
    }

    /**
     * Unlike CommunityFragment, this sets no argument Bundle.
     */
    public static SupportFragment newInstance() {
        GrabOrderFragment fragment = new GrabOrderFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Created before the view so loadData and the guide can read and write the "GUIDE_SP_ALL"
        // flag.
        spHelper = new PreferenceHelper(getActivity());
        return inflater.inflate(R.layout.fragment_grab_order, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        grabSwitch = (SwitchButton) view.findViewById(R.id.switch_button);
        guideSwitch = (SwitchButton) view.findViewById(R.id.switch_button2);
        // Set checked before the listener is attached, so this does not reach the presenter. The
        // checked state goes with the rest view: onOffline checks it and onOnline
        // unchecks it.
        grabSwitch.setChecked(true);
        //状态切换
        grabSwitch.setOnCheckedChangeListener(grabCheckListener);

        //待接单列表
        orderList = (XRecyclerView) view.findViewById(R.id.xrecycleview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //单排recyclerView
        orderList.setLayoutManager(layoutManager);
        // 设置刷新监听
        orderList.setLoadingListener(loadingListener);
        orderList.setLoadingMoreEnabled(false);
        orderList.addItemDecoration(new RecyclerView.ItemDecoration() {

            // The 20-pixel spacing is split evenly, giving 10 above and 10 below every view except
            // layout position 0, which gets none.
            private int spacing = 20;
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                }else{
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                }
            }
        });

        emptyRestView = (RelativeLayout) view.findViewById(R.id.empty_rest);
        orderLayout = (GrabOrderLayout) view.findViewById(R.id.state_layout);
        // GrabOrderLayout is the list's empty view and also shows errors from onFailure.
        orderList.setEmptyView(orderLayout);
        orderAdapter = new OrderAdapter(getActivity());

        orderAdapter.setClickListener(orderClickListener);
        orderList.setAdapter(orderAdapter);

        //显示信息公告
        marqueeView = (MarqueeView) view.findViewById(R.id.ad_marquee_view);
        marqueeFactory = new NoticeMarqueeAdapter(getActivity());
        marqueeView.setAnimInAndOut(R.anim.top_in, R.anim.bottom_out);
        marqueeView.setMarqueeFactory(marqueeFactory);
        // The marquee starts with no data and gets its content later from showNotices.
        marqueeFactory.setData(null);

        view.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getContext(), MessageActivity.class);
            }
        });
    }

    /**
     * A pull-to-refresh calls goOnline again, which reloads the orders through showOrders.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            ((OnlineStatusPresenter) presenter).goOnline();
        }

        @Override
        public void onLoadMore() {
        }
    };

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // "IgnorOrder" events mark the order named in arg3 as ignored in the adapter.
        if ("IgnorOrder".equals(event.className)) {
            if (orderAdapter != null)
                orderAdapter.ignoreOrder(event.arg3);
        } else if ("GrabOrder".equals(event.className)) {
            if (orderAdapter != null) {
                // arg1 values 10 and -1 both remove the order. dispatchOrders itself posts the 10
                // case, so a type 2 order it opens in OrderingActivity leaves the list.
                if (event.arg1 == 10) {
                    orderAdapter.removeOrder(event.arg3);
                } else if (event.arg1 == -1) {
                    orderAdapter.removeOrder(event.arg3);
                }
            }
        } else if ("OrderMessage".equals(event.className)) {
            if (event.arg1 == 0) {
                // Only arg1 0 is handled. The order is parsed from the message's extraJson, and it
                // is dropped when parsing gives null, when the adapter already holds it, or when
                // its dialog is already open.
                OrderMessage orderMessage = (OrderMessage) event.obj;
                final OrderInfo order = JsonUtil.fromJson(orderMessage.extraJson, OrderInfo.class);
                if (order != null && orderAdapter.findOrder(order.getOrderNo()) == null && !isCurrentOrder(order.getOrderNo())) {
                    if (orderAdapter.findOrder(order.getOrderNo()) == null) {
                        // The single order is wrapped in a list so it goes through the same merge
                        // and dispatch path as a presenter load.
                        List<OrderInfo> orders = new ArrayList<>();
                        orders.add(order);
                        showOrders(orders);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        /** 停止广告栏的轮播 */
        marqueeView.stopFlipping();
    }

    private CompoundButton.OnCheckedChangeListener grabCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stays disabled until the presenter answers; onOnline and onOffline turn
            // it back on.
            grabSwitch.setEnabled(false);
            // Unchecked calls checkDriverAndGoOnline(); checked calls goOffline().
            if (!isChecked) {
                ((OnlineStatusPresenter) presenter).checkDriverAndGoOnline();
            } else {
                ((OnlineStatusPresenter) presenter).goOffline();
            }
        }
    };

    private View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OrderInfo info = (OrderInfo) view.getTag();
            currentOrderNo = info.getOrderNo();
            // The tag must hold an OrderInfo. Setting currentOrderNo first keeps dispatchOrders
            // from opening a second dialog while this one is open.
            dialogHelper.showOrderDialog(info, dismissListener);
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the number and the application's grab flag lets the next showOrders call
            // open a dialog again. The activity is null-checked because it may already be detached
            // when the dialog closes.
            currentOrderNo = null;
            HhdApplication.getHApplication().setGrabOrder(false);
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                baseActivity.onResume();
            }
        }
    };

    /**
     * 缴纳保证金
     */
    @Override
    public void onCheckFailed(String requestMsg) {
        // Button 0 opens the deposit explanation screen with request code 1087. Button 1 asks the
        // presenter for the driver's status, and the answer comes back in onQueryResult.
        dialogHelper.showConfirmDialog("诚信保证金", requestMsg, "查看说明", "确认缴纳", false, 3, new ConfirmDialogFragment.ConfirmClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 打开缴纳保证金说明
                    ActivityLauncher.startActivityForResult(GrabOrderFragment.this, DispostActivity.class, 1087);
                } else if (which == 1) {
                    // 确认缴纳
                    ((OnlineStatusPresenter) presenter).queryDriverStatus();
                }
            }
        });
    }

    @Override
    public void onQueryResult(int responseCode, String response) {
        // Only code 1 counts as paid, and its positive button runs checkDriverAndGoOnline()
        // again. Any other code shows the response as a toast.
        if (responseCode == 1) {
            dialogHelper.showAlertDialog("缴纳成功", response, "好的", new ConfirmDialogFragment.ConfirmClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ((OnlineStatusPresenter) presenter).checkDriverAndGoOnline();
                            break;
                    }
                }
            });
        } else {
            showToast(response);
        }
    }

    private void dispatchOrders(List<OrderInfo> orders) {
        // Returns without doing anything once the host activity is finishing, so no dialog or
        // screen is started on it.
        if (getActivity().isFinishing())
            return;

        for (OrderInfo order : orders) {
            if (order.getType() == 2) {
                // Type 2 orders are keyed by user id followed by order number; for example, user 7
                // and order "X1" give "7X1". A stored value of 0 means the pair is new. The value
                // stored is a time 100 seconds (100 * 1000 ms) ahead, and any non-zero value makes
                // this loop skip the order.
                String serviceOrderUnique = HhdApplication.getHApplication().getCurrentUserId() + order.getOrderNo();
                if (SessionCache.getInstance().getLong(serviceOrderUnique) == 0) {
                    SessionCache.getInstance().putLong(serviceOrderUnique, System.currentTimeMillis() + 100 * 1000);
                    MessageNotifier.getInstance().speak(order.getSpeechContent());

                    Bundle bundle = new Bundle();
                    bundle.putString("from", GrabOrderFragment.class.getSimpleName());
                    bundle.putString("orderId", order.getOrderNo());
                    bundle.putSerializable("OrderInfo", order);
                    // A new type 2 order is announced, opened in OrderingActivity with its number
                    // and the order itself, and then removed from the list through the "GrabOrder"
                    // event. The break stops the loop, so one call handles at most one order.
                    ActivityLauncher.startActivity(GrabOrderFragment.this, OrderingActivity.class, bundle);

                    MessageEvent messageEvent = new MessageEvent("GrabOrder");
                    messageEvent.arg3 = order.getOrderNo();
                    messageEvent.arg1 = 10;
                    EventBus.getDefault().post(messageEvent);
                    break;
                }
            } else {
                // Any other order is shown only if it is not ignored, has not been shown before
                // and no dialog is open. Setting hasShow keeps later merges from showing it again,
                // and the loop stops after one dialog, so later orders wait for the next
                // showOrders call.
                if (!order.isIgnor && !order.hasShow && currentOrderNo == null) {

                    order.hasShow = true;
                    currentOrderNo = order.getOrderNo();
                    // Raises the application's grab flag for as long as the dialog is open;
                    // dismissListener lowers it.
                    HhdApplication.getHApplication().setGrabOrder(true);
                    dialogHelper.showOrderDialog(order, dismissListener);

                    MessageNotifier.getInstance().speak(order.getSpeechContent());
                    break;
                }
            }
        }
    }

    @Override
    public synchronized void showOrders(List<OrderInfo> orderInfos) {
        // Ends any pull-to-refresh first, whether or not orders are dispatched.
        orderList.refreshComplete();//完成异步加载状态
        // Orders are merged and dispatched only while getOnlineStatus() returns a value other than
        // 1. Otherwise the batch is dropped without touching the adapter.
        if (HhdApplication.getHApplication().getOnlineStatus() != 1) {
            dispatchOrders(orderAdapter.mergeOrders(orderInfos));
        }
    }

    public boolean isCurrentOrder(String orderNo) {
        // Null-safe: while no dialog is open, this returns false for every number, including null.
        return currentOrderNo != null && currentOrderNo.equals(orderNo);
    }

    @Override
    public void showNotices(List<NoticeBean> notices) {
        // A null or empty list leaves the marquee as it was. Otherwise the data is replaced, and
        // flipping is started only if it is not already running.
        if (notices != null && !notices.isEmpty()) {
            marqueeView.setVisibility(View.VISIBLE);
            marqueeFactory.resetData(notices);
            if (!marqueeView.isFlipping()) {
                marqueeView.startFlipping();
            }
        }
    }

    @Override
    public void onFailure(final String error) {
        // Acts only while the list is hidden, which is the state onOffline leaves. It then brings
        // back the list and state layout in place of the rest view and shows the error. Posting
        // through grabSwitch runs the change on the UI thread.
        if (orderList.getVisibility() != View.VISIBLE) {
            grabSwitch.post(new Runnable() {
                @Override
                public void run() {
                    orderList.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.VISIBLE);
                    emptyRestView.setVisibility(View.GONE);
                    orderLayout.showError(error);
                }
            });
        }
    }

    @Override
    public void onOnline() {
        // Posted to the UI thread. It re-enables the switch that grabCheckListener disabled and
        // drops any orders left from before.
        grabSwitch.post(new Runnable() {
            @Override
            public void run() {
                grabSwitch.setEnabled(true);
                orderAdapter.clearOrders();
                if (grabSwitch.isChecked()) {
                    grabSwitch.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onOffline() {
        grabSwitch.post(new Runnable() {
            @Override
            public void run() {
                // Stops any order announcement, re-enables the switch and swaps the list for the
                // rest view.
                MessageNotifier.getInstance().stopSpeaking();
                grabSwitch.setEnabled(true);
                orderList.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                emptyRestView.setVisibility(View.VISIBLE);
                if (!grabSwitch.isChecked()) {
                    grabSwitch.setChecked(true);
                }
            }
        });
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        // onViewCreated left the switch checked with no listener attached. Unchecking it here
        // fires grabCheckListener, which starts checkDriverAndGoOnline when the data first loads.
        grabSwitch.setChecked(false);
        // The guide shows while the flag is absent or true, and step 2 of the guide writes false.
        // It is posted so that showGuide runs after the work already queued on the view.
        if (spHelper.getBoolean("GUIDE_SP_ALL", true)) {
            guideSwitch.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });
        }

        ((OnlineStatusPresenter) presenter).startNoticeTimer();
    }

    private WorkOrderGuideLayer.OnStepListener guideListener = new WorkOrderGuideLayer.OnStepListener() {
        @Override
        public void onStepChanged(int step) {
            // Step 1 flips the demo switch, and step 2 closes the guide, puts the real switch back
            // and records that the guide has been seen.
            if (step == 1) {
                guideSwitch.setChecked(false);
            }
            if (step == 2) {
                guide.dismiss();
                guideSwitch.setVisibility(View.GONE);
                grabSwitch.setVisibility(View.VISIBLE);
                spHelper.putBoolean("GUIDE_SP_ALL", false);
            }
        }
    };

    private void showGuide() {
        GuideBuilder builder = new GuideBuilder();
        // Highlights grabSwitch with a rounded target. The guide neither closes on its own nor
        // passes touches outside itself, so it stays until step 2 dismisses it.
        builder.setTargetView(grabSwitch).setAlpha(150).setHighTargetCorner(100).setHighTargetPadding(0).setHighTargetGraphStyle(0).setOverlayTarget(false).setOutsideTouchable(false).setAutoDismiss(false);
        builder.addComponent(new WorkOrderGuideLayer(guideListener));
        guide = builder.createGuide();
        guide.setDismissOnClick(true);
        guide.show(getActivity());
        // guideSwitch takes grabSwitch's place while the guide runs. It has no listener, so
        // toggling it in step 1 never reaches the presenter.
        grabSwitch.setVisibility(View.GONE);
        guideSwitch.setVisibility(View.VISIBLE);
    }
}
