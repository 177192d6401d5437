package com.obdario.yhhd.driver.activity.wallet;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared RecyclerView adapter that keeps items of type D.
 */
public abstract class BaseListAdapter<V extends RecyclerView.ViewHolder,D> extends RecyclerView.Adapter<V>{
    protected List<D> items;
    protected AdapterView.OnItemClickListener itemClickListener;

    public BaseListAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A null list is ignored. Otherwise the adapter keeps the caller's list instance.
     */
    public void setItems(List<D> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list. A null list is ignored.
     */
    public void addItems(List<D> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
