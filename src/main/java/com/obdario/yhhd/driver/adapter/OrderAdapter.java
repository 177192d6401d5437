/*
 * Backs the order list with an adapter-owned list of OrderInfo. mergeOrders folds a server list
 * into it. For orders already shown, it copies their local fields (gabTime, isIgnor, hasShow) onto
 * the incoming objects; new orders are stamped with the current server time and put at the top.
 * Lookups, status updates, removal and ignoring all match by order number. A tap on a grab button
 * reaches clickListener with the OrderInfo in the view's tag, and a tap on a row reaches
 * itemClickListener with a null parent and the row's position.
 */
package com.obdario.yhhd.driver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订单适配器
 */

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<OrderInfo> orders;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
    private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public OrderAdapter(Context context) {
        this.context = context;
        orders = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only the first order whose number matches is updated and redrawn.
     */
    public void updateOrderStatus(String orderNo, int status) {
        for (int i = 0; i < orders.size(); i++) {
            OrderInfo orderInfo = orders.get(i);
            if(orderNo.equals(orderInfo.getOrderNo())) {
                orderInfo.setOrderStatus(status);
                notifyItemChanged(i + 1);
                break;
            }
        }

    }
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the first order with the given number, or null; orderId must not be null because
     * equals is called on it.
     */
    public OrderInfo findOrder(String orderId) {
        OrderInfo info = null;
        for (OrderInfo orderInfo : orders) {
            if (orderId.equals(orderInfo.getOrderNo())) {
                info = orderInfo;
                break;
            }
        }

        return info;
    }

    public List<OrderInfo> mergeOrders(List<OrderInfo> newOrders) {
        // A null or empty list clears every order shown.
        if (newOrders == null || newOrders.isEmpty()) {
            if (orders != null) {
                orders.clear();
                notifyDataSetChanged();
            }
        } else {
            // Walks from last to first and inserts each new order at index 0, so new orders keep
            // their relative order at the top. Example: new orders A, B, C are inserted as C, then
            // B, then A, giving A, B, C ahead of the older entries.
            for (int i = newOrders.size() - 1; i >= 0; i--) {
                OrderInfo orderInfo = newOrders.get(i);
                // Orders of type 2 are skipped and are never added.
                if (orderInfo.getType() == 2) {
                    continue;
                }
                OrderInfo info = findOrder(orderInfo.getOrderNo());
                // The adapter keeps its existing object for this order; the incoming object only
                // receives the copied local fields.
                if (info != null) {
                    orderInfo.gabTime = info.gabTime;
                    orderInfo.isIgnor = info.isIgnor;
                    orderInfo.hasShow = info.hasShow;
                } else {
                    // Needs the main-process application instance, since getHApplication returns
                    // null elsewhere.
                    orderInfo.gabTime = HhdApplication.getHApplication().getServerTime();
                    orderInfo.isIgnor = false;
                    orderInfo.hasShow = false;
                    orders.add(0, orderInfo);
                }
            }
            notifyDataSetChanged();
        }

        // Orders already shown but absent from a non-empty newOrders stay in the list.
        return newOrders;
    }

    public void clearOrders() {
        orders.clear();
        notifyDataSetChanged();
    }

    public void removeOrder(String orderId) {
        for (OrderInfo orderInfo : orders) {
            if (orderInfo.getOrderNo().equals(orderId)) {
                // The loop stops right after removing, so the for-each iterator is not advanced
                // over a changed list.
                orders.remove(orderInfo);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only sets the flag; no change notification is sent, so the row is not redrawn by this call.
     */
    public void ignoreOrder(String orderId) {
        for (OrderInfo orderInfo : orders) {
            if (orderInfo.getOrderNo().equals(orderId)) {
                orderInfo.isIgnor = true;
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public OrderInfo getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderinfo, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder , int position) {
        if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(getOrder(position));
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getLayoutPosition();
                        // The parent is passed as null and the id as 0; only the view and the
                        // click-time position are meaningful.
                        itemClickListener.onItemClick(null, holder.itemView, pos, 0);
                    }
                });
            }
        }
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView indexView,timeView, startAddrView, midPointView, endAddrView;
        TextView costView;
        LinearLayout middleLayout;
        Button grabButton;
        TextView serverView, remarkView;
        public OrderViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.txt_index);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);

            startAddrView = (TextView) itemView.findViewById(R.id.txt_poi1);
            midPointView = (TextView) itemView.findViewById(R.id.txt_poi2);
            endAddrView = (TextView) itemView.findViewById(R.id.txt_poi3);

            costView = (TextView) itemView.findViewById(R.id.txt_cost);

            middleLayout = (LinearLayout) itemView.findViewById(R.id.middle_layout);
            grabButton = (Button) itemView.findViewById(R.id.btn_grab);
            serverView = (TextView) itemView.findViewById(R.id.txt_server);
            remarkView = (TextView) itemView.findViewById(R.id.txt_remark);
        }

        public void bind(OrderInfo orderInfo) {
            // isAppointment 0 shows the 实 badge on green with the formatted creation time; any
            // other value shows 预 on gold with useTime as given.
            if (orderInfo.getIsAppointment() == 0) {
                indexView.setText("实");
                indexView.setBackgroundResource(R.drawable.bg_green_shape);
                timeView.setText(dateFormat.format(new Date(orderInfo.getCreateTime())));
            } else {
                indexView.setText("预");
                indexView.setBackgroundResource(R.drawable.bg_glod_shape);
                timeView.setText(orderInfo.getUseTime());
            }
            serverView.setText("额外服务：" + orderInfo.getServiceContent());
            remarkView.setText("订单备注：" + orderInfo.getRemark());
            costView.setText("¥" + orderInfo.getAccepterPrice());
            // A non-empty waypoint list shows its count, for example 2 gives "2个途经点"; an empty one
            // hides the middle row.
            if (orderInfo.getPointList().size() > 0) {
                middleLayout.setVisibility(View.VISIBLE);
                midPointView.setText(orderInfo.getPointList().size() + "个途经点");
            } else {
                middleLayout.setVisibility(View.GONE);
            }
            startAddrView.setText(orderInfo.getStartAddrText());
            endAddrView.setText(orderInfo.getEndAddrText());

            // The listener is read at bind time, so setClickListener must be called before rows
            // are bound; it gets the order back from the button's tag.
            grabButton.setTag(orderInfo);
            grabButton.setOnClickListener(clickListener);
        }
    }
}
