/*
 * Feeds a RecyclerView with MemberIncome rows, each inflated from item_team_reward and filled by
 * an inner view holder. setItems replaces the list and addItems extends it, both redraw the whole
 * list, and null input counts as an empty list. When a click listener is set, each bound row
 * passes taps to it as an AdapterView.OnItemClickListener call, with the row's position at the
 * moment of the tap.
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
import com.obdario.yhhd.driver.core.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class MemberIncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 before any data arrives. setItems keeps the caller's list
     * object itself, so a later addItems appends into that same list.
     */
    private List<MemberIncome> items;
    private AdapterView.OnItemClickListener itemClickListener;

    public MemberIncomeAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<MemberIncome> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<MemberIncome> newItems) {
        if (newItems == null) {
            newItems = new ArrayList<>();
        }
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MemberIncome getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_team_reward, parent, false);
        return new MemberIncomeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MemberIncomeViewHolder) {
            ((MemberIncomeViewHolder) holder).bind(getItem(position), position);
            if (itemClickListener != null) {
                ((MemberIncomeViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position when tapped rather than the bound position, because
                        // rows inserted or removed after binding shift it. The listener gets a
                        // null parent and an id of 0.
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(null, holder.itemView, pos, 0);
                    }
                });
            }
        }
    }

    public class MemberIncomeViewHolder extends RecyclerView.ViewHolder {
        View lineView;
        TextView nameText;
        TextView feeTimeText;
        TextView amountText;

        public MemberIncomeViewHolder(View view) {
            super(view);
            lineView = view.findViewById(R.id.line);
            nameText = (TextView) view.findViewById(R.id.txt_name);
            feeTimeText = (TextView) view.findViewById(R.id.txt_feetime);
            amountText = (TextView) view.findViewById(R.id.txt_amount);
        }

        public void bind(MemberIncome item, int position) {
            // The first row hides its line view, so no line is drawn above the top entry; every
            // later row shows it again because holders are reused.
            if (position == 0) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            nameText.setText(item.getRealName());
            // The member count is shown in parentheses, so 5 becomes "(5)". The amount is prefixed
            // with AppConstants.currencyLabel.
            feeTimeText.setText("(" + item.getMemberNum() + ")");
            amountText.setText(AppConstants.currencyLabel + item.getAwardIncome());
        }
    }
}
