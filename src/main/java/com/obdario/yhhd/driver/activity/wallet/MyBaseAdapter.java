/*
 * Base RecyclerView adapter that holds a list of rows and an item click listener for subclasses,
 * which supply the view holders and the binding.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<V extends RecyclerView.ViewHolder,D> extends RecyclerView.Adapter<V>{
    protected List<D> datas;
    protected AdapterView.OnItemClickListener onItemClickListener;

    public MyBaseAdapter() {
        datas = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Keeps the caller's list itself and ignores null so the current rows stay; both setters
     * redraw the whole list.
     */
    public void setItems(List<D> items) {
        if (items != null) {
            this.datas = items;
            notifyDataSetChanged();
        }
    }

    public void addItems(List<D> items) {
        if (items != null) {
            this.datas.addAll(items);
            notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
