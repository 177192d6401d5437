/*
 * Shows a driver's orders in a RecyclerView, one row per OrderInfo from an internal list that
 * starts empty. setOrders replaces that list and addOrders appends to it. The update methods find
 * an order by its number, then either drop it or change its status, payment or price and ask for a
 * redraw. OrderViewHolder.bind turns an order into a type badge, a status text and colour, start
 * and end addresses with a count of stops, the price and the creation time. Row taps go to the
 * AdapterView-style listener, which gets a null parent and the row's layout position.
 */
package com.obdario.yhhd.driver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderInfo> orders;

    private Context context;

    private View.OnClickListener clickListener;
    
    /**
     * Shared by every row; month and day are unpadded, and the hour is 24-hour and zero-padded.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
    private AdapterView.OnItemClickListener itemClickListener;


    public OrderListAdapter(Context context) {
        this.context = context;
        orders = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    /**
     * Scans from the end and handles only the first order whose number matches; with no match
     * nothing happens. A status below 9 removes the order and redraws the whole list. A higher
     * status is stored, for example 10, which bind shows as 待出发 in red. orderNo must be non-null,
     * since equals is called on it.
     */
    public void updateStatus(String orderNo, int orderStatus) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            OrderInfo orderInfo = orders.get(i);
            if (orderNo.equals(orderInfo.getOrderNo())) {
                if (orderStatus < 9) {
                    orders.remove(i);
                    notifyDataSetChanged();
                } else {
                    orderInfo.setOrderStatus(orderStatus);
                    // Clearing the cached text makes bind fall back to its status-code mapping
                    // instead of showing the old text.
                    orderInfo.setOrderStatusStr("");
                    notifyItemChanged(i + 1);
                }
                break;
            }
        }
    }



    /**
     * Works like updateStatus but scans from the front and also stores payStatus, which bind reads
     * for statuses 30 and 40 to choose between paid and unpaid text.
     */
    public void updateStatusAndPayment(String orderNo, int orderStatus, int payStatus) {
        for (int i = 0; i < orders.size(); i++) {
            OrderInfo orderInfo = orders.get(i);
            if (orderNo.equals(orderInfo.getOrderNo())) {
                if (orderStatus < 9) {
                    orders.remove(i);
                    notifyDataSetChanged();
                } else {
                    orderInfo.setOrderStatus(orderStatus);
                    orderInfo.setPaymentStatus(payStatus);
                    orderInfo.setOrderStatusStr("");
                    notifyItemChanged(i + 1);
                }
                break;
            }
        }
    }
    
    /**
     * Sets the price shown in the cost view and sets the payment status to 2. Because bind treats
     * only 3 as paid, an order in status 30 or 40 then reads as unpaid.
     */
    public void updateAccepterPrice(String orderNo, int accepterPrice) {
        for (int i = 0; i < orders.size(); i++) {
            OrderInfo orderInfo = orders.get(i);
            if (orderNo.equals(orderInfo.getOrderNo())) {
                orderInfo.setAccepterPrice(accepterPrice);
                orderInfo.setPaymentStatus(2);
                notifyItemChanged(i + 1);
                break;
            }

        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null argument becomes an empty list, so getItemCount never sees null. A non-null list is
     * kept as given, not copied.
     */
    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders == null ? new ArrayList<OrderInfo>() : orders;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list; a null argument adds nothing but still triggers a full refresh.
     */
    public void addOrders(List<OrderInfo> orders) {
        orders = orders == null ? new ArrayList<OrderInfo>() : orders;
        this.orders.addAll(orders);
        notifyDataSetChanged();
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
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_orderinfo, parent, false);
        return new OrderViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only OrderViewHolder rows are bound, and onCreateViewHolder creates no other type.
        if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(getOrder(position));
            
            // The listener is attached at bind time, so a listener set after rows are bound
            // reaches them only on their next bind.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read at click time because the position bound earlier may have shifted
                        // since.
                        int position = holder.getLayoutPosition();
                        itemClickListener.onItemClick(null,holder.itemView,position,0);
                    }
                });
            }
        }
        
    }

    
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView indexView;
        TextView timeView;
        TextView poi1View;
        TextView poi2View;
        TextView poi3View;


        TextView costView;
        TextView statusView;
        
        LinearLayout middleLayout;
        TextView serverView;
        TextView remarkView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.txt_index);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            poi1View = (TextView) itemView.findViewById(R.id.txt_poi1);
            poi2View = (TextView) itemView.findViewById(R.id.txt_poi2);
            poi3View = (TextView) itemView.findViewById(R.id.txt_poi3);
            costView = (TextView) itemView.findViewById(R.id.txt_cost);
            statusView = (TextView) itemView.findViewById(R.id.txt_status);
            middleLayout = (LinearLayout) itemView.findViewById(R.id.middle_layout);
            serverView = (TextView) itemView.findViewById(R.id.txt_server);
            remarkView = (TextView) itemView.findViewById(R.id.txt_remark);
        }
        
        public void bind(OrderInfo orderInfo) {
            // 0 gets the 实 badge on green; any other value gets the 预 badge on gold.
            if (orderInfo.getIsAppointment() == 0) {
                indexView.setText("实");
                indexView.setBackgroundResource(R.drawable.bg_green_shape);
            } else {
                indexView.setText("预");
                indexView.setBackgroundResource(R.drawable.bg_glod_shape);
            }

            // A null service content or remark shows as the text null after the prefix, by string
            // concatenation.
            serverView.setText("额外服务：" + orderInfo.getServiceContent());
            remarkView.setText("订单备注：" + orderInfo.getRemark());
            costView.setText("¥" + orderInfo.getAccepterPrice());

            // Only status 10 is drawn in red; every other status uses dark grey.
            if (orderInfo.getOrderStatus() == 10) {
                statusView.setTextColor(Color.parseColor("#ea413c"));
            } else {
                statusView.setTextColor(Color.parseColor("#333333"));
            }

            // A non-empty status text from the order takes priority. Otherwise the code maps 10,
            // 20, 30 or 40, and cancelled orders to fixed labels. For any other code that is not
            // cancelled, setText is not called, so a recycled row keeps its previous status text.
            if (!TextUtils.isEmpty(orderInfo.getOrderStatusStr())) {
                statusView.setText(orderInfo.getOrderStatusStr());
            } else {
                if (orderInfo.getOrderStatus() == 10) {
                    statusView.setText("待出发");
                } else if (orderInfo.getOrderStatus() == 20) {
                    statusView.setText("运送中");
                } else if (orderInfo.getOrderStatus() == 30 || orderInfo.getOrderStatus() == 40) {
                    // For finished orders, only payment status 3 reads as paid.
                    if (orderInfo.getPaymentStatus() == 3) {
                        statusView.setText("已完成，已支付");
                    } else {
                        statusView.setText("已完成，待支付");
                    }

                } else if (orderInfo.isOrderCancel()){
                    statusView.setText("已取消");
                }
            }
            
            // getPointList must be non-null here. With two waypoints the middle row shows 2个途经点;
            // with none it is hidden.
            if (orderInfo.getPointList().size() > 0) {
                middleLayout.setVisibility(View.VISIBLE);
                poi2View.setText(orderInfo.getPointList().size() + "个途经点");
            } else {
                middleLayout.setVisibility(View.GONE);
            }
            
            poi1View.setText(orderInfo.getStartAddrText());
            poi3View.setText(orderInfo.getEndAddrText());

            // getCreateTime is taken as epoch milliseconds, as the Date constructor expects.
            timeView.setText(dateFormat.format(new Date(orderInfo.getCreateTime())));
        }
    }

}
