/*
 * Lists orders open for grabbing in a RecyclerView and keeps local per-order state across
 * refreshes. checkOrderLists copies the grab time and the ignore and shown flags from matching
 * orders in the current list onto a fresh list. Because it reads the current list, it has to run
 * before setList, which drops type 2 orders and adopts the new list. Rows show an immediate or
 * appointment badge, time, addresses, waypoint count and price. The grab button carries its
 * OrderInfo as a tag and uses one caller-supplied click listener, while whole-row clicks go to a
 * separate item listener.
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

public class GrabOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<OrderInfo> list;
    /**
     * Formats year, month and day with Chinese unit characters, then a 24-hour time; month and day
     * are not zero-padded. One instance is shared by every holder.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private View.OnClickListener onClickListener;

    public GrabOrderAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Updates only the first order whose number matches and stops there; orderNo must be non-null
     * because equals is called on it.
     */
    public void changeOrderStatus(String orderNo, int status) {
        for (int i = 0; i < list.size(); i++) {
            OrderInfo item = list.get(i);
            if (orderNo.equals(item.getOrderNo())) {
                item.setOrderStatus(status);
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it are not followed by any notify
     * call.
     */
    public List<OrderInfo> getOrderList() {
        return list;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Linear search returning the first order with an equal number, or null when none matches.
     */
    public OrderInfo findOrder(String orderNo) {
        for (OrderInfo item : list) {
            if (orderNo.equals(item.getOrderNo())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Incoming orders that already exist keep their local state, and new ones start now. For
     * example, if the current list holds A with hasShow true and the input is A and B, then A
     * keeps true while B gets the server time and false flags. A null or empty input is returned
     * unchanged, and the same list object is always returned.
     */
    public List<OrderInfo> checkOrderLists(List<OrderInfo> orders){
        if(orders!= null && !orders.isEmpty()){
            for (OrderInfo item :orders){
                OrderInfo befor = findOrder(item.getOrderNo());
                if(befor != null){
                    item.gabTime = befor.gabTime;
                    item.isIgnor = befor.isIgnor;
                    item.hasShow = befor.hasShow;
                }else{
                    item.gabTime = HhdApplication.getHApplication().getServerTime();
                    item.isIgnor = false;
                    item.hasShow = false;
                }
            }
        }
        return orders;
    }

    public void setList(List<OrderInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            //过滤掉类型为2的订单
            for (int i = infos.size() - 1; i >= 0; i--) {
                OrderInfo info = infos.get(i);
                if (info.getType() == 2) {
                    infos.remove(i);
                }
            }
            // The caller's list is filtered in place and then held directly, so later changes by
            // either side affect both.
            list = infos;
            notifyDataSetChanged();
        } else {
            // A null or empty input empties the existing list object rather than replacing it.
            if (list != null) {
                list.clear();
                notifyDataSetChanged();
            }
        }
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * The break is required because removing inside a for-each and then continuing would throw
     * ConcurrentModificationException.
     */
    public void removeAccptedOrder(String orderNo) {
        for (OrderInfo orderInfo : list) {
            if (orderInfo.getOrderNo().equals(orderNo)) {
                list.remove(orderInfo);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public OrderInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderinfo, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderHolder) {
            ((OrderHolder) holder).bindData(getItem(position));
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time rather than the bound one, so the
                        // listener gets the row's current position; the id passed is 0.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(null, holder.itemView, pos, 0);
                    }
                });
            }
        }
    }

    public class OrderHolder extends RecyclerView.ViewHolder {

        TextView txtTime;
        TextView txtIndex;
        TextView txtPoi1;
        TextView txtPoi2;
        TextView txtPoi3;
        TextView txtMoney;
        LinearLayout middleLayout;
        TextView orderContent;
        TextView orderRemark;
        Button btnGrab;

        public OrderHolder(View itemView) {
            super(itemView);
            txtIndex = (TextView) itemView.findViewById(R.id.txt_index);
            txtTime = (TextView) itemView.findViewById(R.id.txt_time);
            txtPoi1 = (TextView) itemView.findViewById(R.id.txt_poi1);
            txtPoi2 = (TextView) itemView.findViewById(R.id.txt_poi2);
            txtPoi3 = (TextView) itemView.findViewById(R.id.txt_poi3);
            txtMoney = (TextView) itemView.findViewById(R.id.txt_cost);
            middleLayout = (LinearLayout) itemView.findViewById(R.id.middle_layout);
            btnGrab = (Button) itemView.findViewById(R.id.btn_grab);
            orderContent = (TextView)itemView.findViewById(R.id.txt_server);
            orderRemark = (TextView)itemView.findViewById(R.id.txt_remark);
        }

        public void bindData(OrderInfo item) {
            // An isAppointment of 0 shows a green immediate badge with the creation time
            // formatted. Any other value shows a gold appointment badge with the use time as
            // given.
            if (item.getIsAppointment() == 0) {
                txtIndex.setText("实");
                txtIndex.setBackgroundResource(R.drawable.bg_green_shape);
                txtTime.setText(format.format(new Date(item.getCreateTime())));
            } else {
                txtIndex.setText("预");
                txtIndex.setBackgroundResource(R.drawable.bg_glod_shape);
                txtTime.setText(item.getUseTime());
            }
            orderContent.setText("额外服务："+item.getServiceContent());
            orderRemark.setText("订单备注："+item.getRemark());
            txtMoney.setText("¥" + item.getAccepterPrice());
            // A non-empty waypoint list shows the middle row with its count, for example 2 gives
            // "2个途经点". getPointList must not return null here.
            if (item.getPointList().size() > 0) {
                middleLayout.setVisibility(View.VISIBLE);
                txtPoi2.setText(item.getPointList().size() + "个途经点");
            } else {
                middleLayout.setVisibility(View.GONE);
            }
            txtPoi1.setText(item.getStartAddrText());
            txtPoi3.setText(item.getEndAddrText());
            // The shared grab listener can only tell which order was pressed by reading this tag.
            btnGrab.setTag(item);
            btnGrab.setOnClickListener(onClickListener);
        }
    }
}
