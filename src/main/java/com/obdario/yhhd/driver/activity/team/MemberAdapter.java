/*
 * Feeds a RecyclerView with MemberFeeInfo rows, each showing a real name, a fee string and a
 * creation-time string. Callers replace the data with setList or append to it with addList, and
 * both methods refresh the whole list. onCreateViewHolder inflates a single row layout.
 * onBindViewHolder sets the row's top margin, then hands the item to OrderHolder.bindData. Rows
 * here have no click handling.
 */
package com.obdario.yhhd.driver.activity.team;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.MemberFeeInfo;
import com.obdario.yhhd.driver.dialogfragment.dialog.CornerUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Never null: the constructor starts it empty and setList swaps null for an empty list, so
     * getItemCount and addList can use it directly.
     */
    private List<MemberFeeInfo> list;

    public MemberAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    public void setList(List<MemberFeeInfo> list) {
        // The passed list is stored itself, not copied, so a later addList appends into the
        // caller's own list object.
        this.list = list == null ? new ArrayList<MemberFeeInfo>() : list;
        notifyDataSetChanged();
    }

    public void addList(List<MemberFeeInfo> list) {
        List<MemberFeeInfo> newList = list == null ? new ArrayList<MemberFeeInfo>() : list;
        // A null batch appends nothing but still triggers a full refresh.
        this.list.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MemberFeeInfo getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getItemCount() minus one.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_service, parent, false);
        return new OrderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderHolder) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Only the first row gets a top margin, the result of CornerUtils.dp2px with 12. The
            // else branch resets it to 0 because a recycled holder may still carry the first row's
            // margin.
            if (position == 0) {
                lp.setMargins(0, CornerUtils.dp2px(holder.itemView.getContext(), 12), 0, 0);
            } else {
                lp.setMargins(0, 0, 0, 0);
            }

            ((OrderHolder) holder).bindData(getItem(position), position);
        }
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        View line;
        TextView txtName, txtFee, txtTime;

        public OrderHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.dashed);
            txtName = (TextView) itemView.findViewById(R.id.txt_todayin);
            txtFee = (TextView) itemView.findViewById(R.id.ll_h5);
            txtTime = (TextView) itemView.findViewById(R.id.input_cost);
        }

        public void bindData(MemberFeeInfo item, int position) {
            // The divider is hidden above the first row and shown on every other row. It is set
            // both ways so a recycled holder never keeps a stale visibility.
            if (position == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            txtName.setText(item.getRealName());
            txtFee.setText(item.getFeeStr());
            txtTime.setText(item.getCreateTimeStr());
        }
    }
}
