/*
 * Shows an order's route as a vertical timeline of start point, waypoints and end point. Tapping
 * an entry starts navigation to that place. setOrderInfo builds start and end PlaceInfo objects
 * from the order and puts the order's waypoints between them. Alternatively, setPlaceInfoList
 * swaps in a ready list. Each getView inflates a new row, and its holder picks the timeline style
 * from the position, with first as start, last as end and any other as a waypoint.
 */
package com.obdario.yhhd.driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.navigation.NaviHelper;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.PlaceInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.widget.TimelineView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单地点列表，点击地点开始导航
 *
 */
public class LocationAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlaceInfo> placeInfoList;

    public LocationAdapter(Context context) {
        mContext = context;
        placeInfoList = new ArrayList<>();
    }

    /**
     * Appends to the current list without clearing it, so each call adds another full route. The
     * order's start and end coordinates must be non-null.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        PlaceInfo startPlace = new PlaceInfo();
        startPlace.setName(orderInfo.getStartName());
        startPlace.setDetailAddress(orderInfo.getStartAddress());
        startPlace.setPointLoc(orderInfo.getStartName());
        startPlace.setLat(orderInfo.getStartLatlng().latitude);
        startPlace.setLng(orderInfo.getStartLatlng().longitude);

        placeInfoList.add(startPlace);
        if (orderInfo.getPointList() != null && !orderInfo.getPointList().isEmpty()) {
            for (PlaceInfo item : orderInfo.getPointList()) {
                placeInfoList.add(item);
            }
        }

        PlaceInfo endPlace = new PlaceInfo();
        endPlace.setName(orderInfo.getEndName());
        endPlace.setDetailAddress(orderInfo.getEndAddress());
        endPlace.setPointLoc(orderInfo.getEndName());
        endPlace.setLat(orderInfo.getEndLatlng().latitude);
        endPlace.setLng(orderInfo.getEndLatlng().longitude);
        placeInfoList.add(endPlace);

        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself; a null list would make getCount throw.
     */
    public void setPlaceInfoList(List<PlaceInfo> list) {
        this.placeInfoList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return placeInfoList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public PlaceInfo getItem(int position) {
        return placeInfoList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are made on every call, so no state carries over between positions.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_location, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.bindData(getItem(position), position);
        return view;
    }

    class ViewHolder {
        RelativeLayout addrLayout;
        TimelineView timeline;
        TextView mTextPoi;
        TextView mTextAddr;
        View line;

        ViewHolder(View view) {
            addrLayout = (RelativeLayout) view.findViewById(R.id.addr_layout);
            timeline = (TimelineView) view.findViewById(R.id.timeLine);
            mTextPoi = (TextView) view.findViewById(R.id.txt_poi);
            mTextAddr = (TextView) view.findViewById(R.id.txt_address);
            line = view.findViewById(R.id.line);
        }

        public void bindData(final PlaceInfo item, final int position) {
            // With three places, position 0 gets the green start marker, position 2 the red end
            // marker with the connector hidden, and position 1 a smaller gray marker. A single
            // place matches the start branch first, so it is styled as a start.
            if (position == 0) {//起点
                timeline.setTimelineType(0);
                timeline.setIndicatorColor(mContext.getResources().getColor(R.color.green_21d4));
                timeline.setIndicatorSize(mContext.getResources().getDimensionPixelOffset(R.dimen.atom_size));

                line.setVisibility(View.VISIBLE);
            } else if (position == getCount() - 1) {//终点
                timeline.setTimelineType(3);
                line.setVisibility(View.GONE);
                timeline.setIndicatorColor(mContext.getResources().getColor(R.color.red_ea41));
                timeline.setIndicatorSize(mContext.getResources().getDimensionPixelOffset(R.dimen.atom_size));
            } else {
                timeline.setIndicatorColor(mContext.getResources().getColor(R.color.gray_666));
                timeline.setIndicatorSize(mContext.getResources().getDimensionPixelOffset(R.dimen.min_atom_size));
                timeline.setTimelineType(1);
                line.setVisibility(View.VISIBLE);
            }

            // Two lines are used only when both name and detail address are non-empty. Otherwise
            // the combined address text fills a single line.
            if(!TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getDetailAddress())){
                //有详细地址，两行显示
                mTextPoi.setText(item.getName());
                mTextAddr.setVisibility(View.VISIBLE);
                mTextAddr.setText(item.getDetailAddress());
            }else{
                //只有一个地址，单行显示
                mTextPoi.setText(item.getAddrText());
                mTextAddr.setVisibility(View.GONE);
            }


            addrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires this adapter to be created with a BaseActivity context;
                    // any other context fails with ClassCastException when an entry is tapped.
                    NaviHelper.getInstance().startNaviToPoint((BaseActivity)mContext
                    ,item.getLatLng(),item.getName());
                }
            });
        }
    }
}
