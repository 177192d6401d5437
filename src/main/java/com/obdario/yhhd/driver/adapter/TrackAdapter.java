/*
 * Shows an order's event log in a list, with one row per OrderLogVO giving the event time and its
 * description. getView inflates a new item_track row for each position and binds it through a
 * ViewHolder. The holder marks the last entry with darker text and a green marker, and every
 * earlier one in gray.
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

/**
 * 订单轨迹的adapter
 *
 */
public class TrackAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderLogVO> orderLogVOList;

    /**
     * The given list is held as is and must not be null, since getCount calls size on it.
     */
    public TrackAdapter(Context context,List<OrderLogVO> list) {
        mContext = context;
        orderLogVOList = list;

    }


    @Override
    public int getCount() {
        return orderLogVOList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public OrderLogVO getItem(int position) {
        return orderLogVOList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are never reused, so each holder restyles from scratch and no color leaks between
        // positions.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_track, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.bindData(getItem(position), position);
        return view;
    }

    class ViewHolder {

        TextView mTextKey;
        TextView mTextValue;
        ImageView ivIndex;


        ViewHolder(View view) {
            ivIndex = (ImageView) view.findViewById(R.id.iv_index);
            mTextKey = (TextView) view.findViewById(R.id.txt_key);
            mTextValue = (TextView) view.findViewById(R.id.txt_value);
        }

        public void bindData(OrderLogVO item, final int position) {
            mTextKey.setText(item.getOptTimeStr());//时间
            mTextValue.setText(item.getOptContent());//订单事件
            // The last entry gets the darker gray_333 text and the green marker; all others use
            // gray_666 text and a grey marker.
            if(position == getCount()-1){
                //最后一个，颜色有特别
                mTextValue.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                ivIndex.setImageResource(R.drawable.bg_green_shape);
            }else{
                mTextValue.setTextColor(mContext.getResources().getColor(R.color.gray_666));
                ivIndex.setImageResource(R.drawable.bg_grey_shape);
            }
        }
    }
}
