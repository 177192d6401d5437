/*
 * Backs a grid of checkable options, showing each BaseOption as a CheckBox. Each option's checked
 * state lives in a map keyed by the option, starting false. A click updates the map and notifies
 * an optional listener with the option's label. getCheckedLabels reads the map to collect the
 * labels currently ticked. Because the map is keyed by option, options that are equal under
 * BaseOption's equals and hashCode share one checked state.
 */
package com.obdario.yhhd.driver.activity.evaluate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionAdapter extends BaseAdapter {

    private Map<BaseOption, Boolean> checkedMap;
    private List<BaseOption> options;
    private OptionCheckListener listener;

    public OptionAdapter(List<BaseOption> options) {
        // The list is referenced rather than copied, and the map is filled from it only here.
        this.options = options;
        checkedMap = new HashMap<>(options.size());
        for (BaseOption c : options) {
            checkedMap.put(c, false);
        }
    }

    @Override
    public int getCount() {
        return checkedMap == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return checkedMap == null ? null : options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OptionViewHolder holder;
        if (convertView != null) {
            holder = (OptionViewHolder) convertView.getTag();
        } else {
            // Inflating with a null parent drops the item layout's root layout parameters.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_view, null);
            holder = new OptionViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.checkBox.setText(options.get(position).getLabel());
        // The state is restored from the map on every bind, because a recycled view still shows
        // the previous row's checkbox state.
        holder.checkBox.setChecked(checkedMap.get(options.get(position)));
        // A new click listener replaces the old one on each bind, so the captured position matches
        // the current row. By the time onClick runs the CheckBox has already toggled, so isChecked
        // gives the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedMap.put(options.get(position), holder.checkBox.isChecked());
                if (listener != null)
                    listener.onOptionChecked(options.get(position).getLabel(), holder.checkBox.isChecked());
            }
        });
        return convertView;
    }

    public List<String> getCheckedLabels() {
        List<String> result = new ArrayList<>();
        // Labels come out in HashMap iteration order, not in list order.
        for (BaseOption c : checkedMap.keySet()) {
            if (checkedMap.get(c)) {
                result.add(c.getLabel());
            }
        }
        return result;
    }

    public void setOnOptionCheckListener(OptionCheckListener listener) {
        this.listener = listener;
    }

    interface OptionCheckListener {
        void onOptionChecked(String label, boolean checked);
    }

    class OptionViewHolder {
        public OptionViewHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.cbx_label);
        }

        public CheckBox checkBox;
    }
}
