/*
 * Supplies the other-service tags to a grid, one text cell per string. Cells are reused through a
 * holder stored in each view's tag. Each cell's margins depend on its position in a four-column
 * layout, so the grid's outer edges get no outer spacing.
 */
package com.obdario.yhhd.driver.activity.fragments.bid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;

import java.util.List;

public class TagGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> tags;
    private int selectedPosition = 0;

    public TagGridAdapter(Context ctx, List<String> tags) {
        this.context = ctx;
        this.tags = tags;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // tags must not be null; the count is just its size.
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        // A recycled view already carries its holder in its tag, so only new views are inflated
        // and wrapped.
        if (convertView != null) {
            holder = (TagViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_otherwise_layout, null);
            holder = new TagViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindTag(position, holder);
        return convertView;
    }

    private void bindTag(int position, TagViewHolder holder) {
        // The cast requires the text cell's parent in item_otherwise_layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.menuText.getLayoutParams();

        // Four tags per row: the outer columns drop their outer margin, the first row drops its top margin
        if (position % 4 == 0 ) {
            // Example: position 3 is the last column of the first row, so it gets (12, 0, 0, 6).
            // Position 5 is a middle column of the second row and gets (12, 6, 12, 6). The values
            // are pixels, as setMargins takes them.
            if (position / 4 == 0) {
                layoutParams.setMargins(0, 0, 12, 6);
            } else {
                layoutParams.setMargins(0, 6, 12, 6);
            }
        } else if (position % 4 == 3) {
            if(position / 4 == 0) {
                layoutParams.setMargins(12, 0, 0, 6);
            } else {
                layoutParams.setMargins(12, 6, 0, 6);
            }
        } else {
            if (position / 4 == 0) {
                layoutParams.setMargins(12, 0, 12, 6);
            } else {
                layoutParams.setMargins(12, 6, 12, 6);
            }

        }
        // Setting the edited params back requests a new layout, so the changed margins also apply
        // to a reused view.
        holder.menuText.setLayoutParams(layoutParams);
        holder.menuText.setText(tags.get(position));
    }

    static class TagViewHolder {
        TextView menuText;
        TagViewHolder(View view) {
            menuText = (TextView) view.findViewById(R.id.text_menu);
        }
    }
}
