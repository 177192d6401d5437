/*
 * Shows MemberFlow entries in a RecyclerView, styling the same row layout in one of two ways
 * chosen by the type passed at construction. setList and addList fill the list and refresh all
 * rows. onBindViewHolder hands each item to OrderHolder.bindData. When a listener is set, it also
 * reports row taps with id 0, the tapped view and a null parent.
 */
package com.obdario.yhhd.driver.activity.team;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.MemberFlow;
import com.obdario.yhhd.driver.config.EntpConstant;

import java.util.ArrayList;
import java.util.List;

public class TeamFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MemberFlow> list;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private Context mContext;//上下文
    /**
     * Row style selector: 0 shows title, time and amount, while any other value puts the time in
     * the name slot and hides the time field. It is assigned only in the constructor, so all rows
     * of one adapter share one style.
     */
    private int type = 0;

    public TeamFlowAdapter(Context context, int type) {
        mContext = context;
        list = new ArrayList<>();
        this.type = type;
    }

    public TeamFlowAdapter(Context context) {
        // Defaults to type 0, the title, time and amount style.
        this(context, 0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.mOnItemClickListener = l;

    }

    public void setList(List<MemberFlow> list) {
        // Stores the caller's list itself. Null is replaced by an empty list, so the field is
        // never null and addList can append safely after it.
        this.list = list == null ? new ArrayList<MemberFlow>() : list;
        notifyDataSetChanged();
    }

    public void addList(List<MemberFlow> list) {
        List<MemberFlow> newList = list == null ? new ArrayList<MemberFlow>() : list;
        this.list.addAll(newList);
        // Notifies a full data change, so every visible row rebinds, even when nothing was
        // appended.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MemberFlow getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the current list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_teamfee, parent, false);
        return new TeamFlowAdapter.OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TeamFlowAdapter.OrderHolder) {
            ((TeamFlowAdapter.OrderHolder) holder).bindData(getItem(position), position);
            if (mOnItemClickListener != null) {
                ((TeamFlowAdapter.OrderHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taken at tap time from the holder rather than from the bound position,
                        // so the index stays current if rows move before the click.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(null, holder.itemView, pos, 0);
                    }
                });
            }
        }
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtTime, txtAmount;

        public OrderHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtTime = (TextView) itemView.findViewById(R.id.txt_feetime);
            txtAmount = (TextView) itemView.findViewById(R.id.txt_amount);
        }

        public void bindData(MemberFlow item, int position) {
            if (type == 0) {
                txtName.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                txtName.setText(item.getTitle());
                txtTime.setVisibility(View.VISIBLE);
                txtTime.setText(item.getTime());
                // The amount is appended in its string form after the EntpConstant.RMB prefix, the
                // same in both styles.
                txtAmount.setText(EntpConstant.RMB + item.getAmount());
            } else {
                txtName.setTextColor(mContext.getResources().getColor(R.color.gray_999));
                // Here the time takes the name slot, in the lighter gray_999 colour instead of
                // gray_333.
                txtName.setText(item.getTime());
                txtTime.setVisibility(View.GONE);
                txtAmount.setText(EntpConstant.RMB + item.getAmount());
            }
        }
    }
}
