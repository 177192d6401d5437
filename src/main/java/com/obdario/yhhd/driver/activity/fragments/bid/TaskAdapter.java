/*
 * Holds the bid rows for the task hall's recycler view and binds each BidInfo to one card. setData
 * replaces the rows and keeps the given list itself, while appendData adds to the current list;
 * both notify the whole data set. RecyclerView has no item click callback of its own, so row
 * clicks are forwarded to an AdapterView.OnItemClickListener. The listener receives a null parent,
 * the holder's layout position and an id of 0.
 */
package com.obdario.yhhd.driver.activity.fragments.bid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BidInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null: both the constructor and setData store a list here.
     */
    private List<BidInfo> bids;

    private Context context;

    public TaskAdapter(Context ctx) {
        this.context = ctx;
        bids = new ArrayList<>();
    }

    public void setData(List<BidInfo> bids) {
        // A null argument becomes an empty list, so getItemCount and appendData can always rely on
        // a list being present. The caller's list is kept rather than copied, so later appends
        // also change it.
        this.bids = bids == null ? new ArrayList<BidInfo>() : bids;
        notifyDataSetChanged();
    }

    public void appendData(List<BidInfo> bids) {
        // A null or empty page changes nothing and triggers no redraw.
        if (bids == null || bids.size() == 0) {
            return;
        }
        this.bids.addAll(bids);
        notifyDataSetChanged();
    }

    /**
     * This listener is read during binding, so it must be set before rows are bound. Rows bound
     * earlier get no click handler until they are bound again.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return bids.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which returns NO_ID.
        return super.getItemId(position);
    }

    public BidInfo getItem(int position) {
        return bids.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated against the parent without attaching, because RecyclerView
            // attaches it itself. Every row uses the same card layout regardless of viewType.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_task, parent, false);
            return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskViewHolder) {
            ((TaskViewHolder) holder).bind(getItem(position));
            if (itemClickListener != null) {
                ((TaskViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens rather than captured at bind
                        // time, so it stays current after rows move. The task hall fragment
                        // subtracts one from it to account for the list header.
                        int position = holder.getLayoutPosition();
                        // No AdapterView exists here, so the parent argument is null and listeners
                        // must not use it.
                        itemClickListener.onItemClick(null, holder.itemView, position, 0);
                    }
                });
            }
        }
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        TextView shipperInfo, tenderId, price, taskTag, startTime, warehouseAddress, arriveWarehouseTime, destAddress,arriveDestTime,totalLength;
        TextView cartType, totalNeedCart, needMoreCartsNumber;
        ImageView taskLabel, cartTypeImg;

        public TaskViewHolder(View view) {
            super(view);

            shipperInfo = (TextView) view.findViewById(R.id.txt_shipper_info);
            tenderId = (TextView) view.findViewById(R.id.txt_tender_id);
            price = (TextView) view.findViewById(R.id.txt_price);
            taskTag = (TextView) view.findViewById(R.id.txt_task_tag);
            taskLabel = (ImageView) view.findViewById(R.id.task_label);
            cartTypeImg = (ImageView) view.findViewById(R.id.img_cart_type);
            cartType = (TextView) view.findViewById(R.id.txt_cart_type);
            totalNeedCart = (TextView) view.findViewById(R.id.txt_total_need_cart);
            needMoreCartsNumber = (TextView) view.findViewById(R.id.txt_need_more_carts_number);
            startTime = (TextView) view.findViewById(R.id.txt_start_time);
            warehouseAddress = (TextView) view.findViewById(R.id.txt_warehouse_address);
            arriveWarehouseTime = (TextView) view.findViewById(R.id.txt_arrive_warehouse_time);
            destAddress = (TextView) view.findViewById(R.id.txt_dest_address);
            arriveDestTime = (TextView) view.findViewById(R.id.txt_arrive_dest_time);
            totalLength = (TextView) view.findViewById(R.id.total_length);
        }

        public void bind(BidInfo bidInfo) {
            // The label reflects the driver's relation to the bid: none, booked or accepted
            if (bidInfo.getDriverBidRelation() == 0) {
                taskLabel.setVisibility(View.GONE);
            } else {
                taskLabel.setVisibility(View.VISIBLE);
                if (bidInfo.getDriverBidRelation() == 1) {
                    taskLabel.setImageResource(R.drawable.icon_appointme_ordernt);
                } else if (bidInfo.getDriverBidRelation() == 2) {
                    taskLabel.setImageResource(R.drawable.icon_accepted_order);
                }
            }
            // Each text uses getString with format arguments, so every resource template needs
            // matching placeholders.
            shipperInfo.setText(context.getResources().getString(R.string.shipper_info_title, bidInfo.getEntpName()));
            tenderId.setText(context.getResources().getString(R.string.tender_info_id, bidInfo.getBidNo()));
            // An isShort of 1 is labelled short-term (短期); anything else is labelled long-term
            // (长期).
            if (bidInfo.getIsShort() == 1) {
                taskTag.setText("短期");
            } else {
                taskTag.setText("长期");
            }
            price.setText(context.getResources().getString(R.string.item_order_price, bidInfo.getDriverPrice()));
            cartTypeImg.setImageResource(bidInfo.getTruckIcon());
            cartType.setText(bidInfo.getTruckTypeStr());
            totalNeedCart.setText(context.getResources().getString(R.string.item_need_carts_number, bidInfo.getNeedDriver()));
            needMoreCartsNumber.setText(context.getResources().getString(R.string.item_need_more_carts, bidInfo.getNeedConfirm()));
            startTime.setText(context.getResources().getString(R.string.item_start_time, bidInfo.getBeginTime()));
            warehouseAddress.setText(bidInfo.getWarehouse());
            arriveWarehouseTime.setText(context.getResources().getString(R.string.item_arrive_warehouse_time, bidInfo.getArrivalTime()));
            destAddress.setText(bidInfo.getPoint());
            // The destination count fills the item_arrive_warehouse_num template with the bid's
            // point count.
            arriveDestTime.setText(context.getResources().getString(R.string.item_arrive_warehouse_num, bidInfo.getPointNum()));
            // Unlike the detail screen, there is no empty check here, so the mileage must be
            // non-null. Example: "8" shows as "8公里", and "8公里" stays as it is.
            if (bidInfo.getEstimatedMileage().contains("公里")) {
                totalLength.setText(bidInfo.getEstimatedMileage());
            } else {
                totalLength.setText(bidInfo.getEstimatedMileage() + "公里");
            }
        }
    }
}
