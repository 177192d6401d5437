/*
 * Lists an order's log entries in an AdapterView, each row showing the entry's time string beside
 * its content. getView inflates item_track for each position, and TrackViewHolder binds it. The
 * last entry in the list gets a green icon and darker text; every earlier entry gets a grey icon
 * and lighter text. The list is kept as given and read on each call.
 */
package com.obdario.yhhd.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.OrderLogVO;

import java.util.List;

public class OrderLogAdapter extends BaseAdapter {

    
    private List<OrderLogVO> logs;
    
    private Context context;

    public OrderLogAdapter(Context context, List<OrderLogVO> logs) {
        this.context = context;
        this.logs = logs;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return getLog(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public OrderLogVO getLog(int position) {
        return logs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so every bind sets both the colour and the icon rather
        // than relying on earlier state.
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_track,null);

        TrackViewHolder trackHolder = new TrackViewHolder(convertView);

        trackHolder.bind(getLog(position),position);
        return convertView;
    }



    class TrackViewHolder{

        ImageView iconView;
        TextView keyView;
        TextView valueView;
        TrackViewHolder(View itemView) {
            iconView = (ImageView) itemView.findViewById(R.id.iv_index);
            keyView = (TextView) itemView.findViewById(R.id.txt_key);
            valueView = (TextView) itemView.findViewById(R.id.txt_value);
        }

        public void bind(OrderLogVO log, int position) {

            keyView.setText(log.getOptTimeStr());
            valueView.setText(log.getOptContent());

            // The highlight is keyed to the current last position: with 4 logs, only position 3
            // gets bg_green_shape and gray_333 text.
            if (position == getCount() - 1) {
                valueView.setTextColor(context.getResources().getColor(R.color.gray_333));
                iconView.setImageResource(R.drawable.bg_green_shape);
            } else {
                valueView.setTextColor(context.getResources().getColor(R.color.gray_666));
                iconView.setImageResource(R.drawable.bg_grey_shape);
            }
            
            
        }
    }
}
