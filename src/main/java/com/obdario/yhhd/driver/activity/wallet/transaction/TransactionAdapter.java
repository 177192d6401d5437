/*
 * Shows wallet transaction records in a RecyclerView. Each AccountFlowIO from the base adapter's
 * data list is bound into an item_transaction row that displays the operation type, time, result
 * and amount string. onBindViewHolder fetches the record by position and hands it to the holder.
 * When an item click listener is set, it also wires a row click to that listener.
 */
package com.obdario.yhhd.driver.activity.wallet.transaction;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.MyBaseAdapter;
import com.obdario.yhhd.driver.bean.AccountFlowIO;

/**
 * The data list and the click listener used below are not declared here; they come from
 * MyBaseAdapter, parameterised with this holder type and AccountFlowIO.
 */
public class TransactionAdapter extends MyBaseAdapter<TransactionAdapter.TransactionHolder, AccountFlowIO> {

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new TransactionHolder(view);
    }

    @Override
    public void onBindViewHolder(final TransactionHolder holder, final int position) {
        holder.bindData(datas.get(position));
        // The click handler is attached only while a listener is set, so a listener registered
        // later applies only to rows bound after that.
        if (onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, passing null as the
                    // parent view and -1 as the id.
                    onItemClickListener.onItemClick(null,v, position,-1);
                }
            });
        }
    }

    class TransactionHolder extends RecyclerView.ViewHolder{

        private TextView content;
        private TextView contentStatus;
        private TextView contentTitle;
        private TextView price;
        private TextView remark;


        public TransactionHolder(View itemView) {
            super(itemView);
            content = (TextView)itemView.findViewById(R.id.content_text);
            contentStatus = (TextView)itemView.findViewById(R.id.content_status);
            contentTitle = (TextView)itemView.findViewById(R.id.content_title);
            price = (TextView)itemView.findViewById(R.id.label_num);
            remark= (TextView)itemView.findViewById(R.id.label_remark);


        }

        public void bindData(AccountFlowIO data) {
            // Storing the record as the row's tag lets click code get the AccountFlowIO back from
            // the clicked view.
            itemView.setTag(data);
            contentStatus.setText(data.getOptResult());
            content.setText(data.getTime());
            contentTitle.setText(data.getOptType());
            price.setText(data.getAmountStr());
        }
    }
}
