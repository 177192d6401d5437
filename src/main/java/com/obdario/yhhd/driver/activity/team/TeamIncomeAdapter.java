/*
 * Lists per-member reward income in a RecyclerView: each row shows a real name, a member count in
 * parentheses and an award amount with a currency prefix. The list is filled through setList or
 * addList, and each call is followed by a full refresh. onBindViewHolder binds each item through
 * OrderHolder.bindData. When a listener is set, it adds a row-tap handler that reports id 0, the
 * tapped view and a null parent.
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
import com.obdario.yhhd.driver.bean.MemberIncome;
import com.obdario.yhhd.driver.config.EntpConstant;

import java.util.ArrayList;
import java.util.List;

public class TeamIncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MemberIncome> list;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private Context mContext;//上下文

    public TeamIncomeAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.mOnItemClickListener = l;

    }

    public void setList(List<MemberIncome> list) {
        // The passed list is kept by reference and later appends go into it. Null becomes an empty
        // list, so getItemCount never meets null.
        this.list = list == null ? new ArrayList<MemberIncome>() : list;
        notifyDataSetChanged();
    }

    public void addList(List<MemberIncome> list) {
        List<MemberIncome> newList = list == null ? new ArrayList<MemberIncome>() : list;
        this.list.addAll(newList);
        // A null batch appends nothing but still refreshes every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MemberIncome getItem(int position) {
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
                .inflate(R.layout.item_team_reward, parent, false);
        return new TeamIncomeAdapter.OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TeamIncomeAdapter.OrderHolder) {
            ((TeamIncomeAdapter.OrderHolder) holder).bindData(getItem(position), position);
            if (mOnItemClickListener != null) {
                ((TeamIncomeAdapter.OrderHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's position when tapped, so the reported index matches
                        // the row even after earlier rows are inserted or removed.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(null, holder.itemView, pos, 0);
                    }
                });
            }
        }
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        View line;
        TextView txtName;
        TextView txtTime;
        TextView txtAmount;

        public OrderHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtTime = (TextView) itemView.findViewById(R.id.txt_feetime);
            txtAmount = (TextView) itemView.findViewById(R.id.txt_amount);
        }

        public void bindData(MemberIncome item, int position) {
            // Hides the divider above the first row only. Other rows turn it back on, because
            // holders are recycled between positions.
            if (position == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            txtName.setText(item.getRealName());
            // The member count goes into the txt_feetime view wrapped in parentheses, so a count
            // of 5 shows as "(5)".
            txtTime.setText("(" + item.getMemberNum() + ")");
            // The award income is shown in its string form after the EntpConstant.RMB prefix.
            txtAmount.setText(EntpConstant.RMB + item.getAwardIncome());
        }
    }
}
