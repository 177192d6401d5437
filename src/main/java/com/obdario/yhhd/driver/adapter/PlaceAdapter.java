/*
 * Lists the stops of an order as a vertical timeline in an AdapterView: the start, any waypoints,
 * then the end. addOrder builds start and end PlaceInfo entries from the order's fields and
 * appends them around the order's own waypoint objects; setPlaces swaps in a ready list instead.
 * Each row's bind picks the timeline marker by position and shows either a name with a detail
 * address or a single address line. It also makes the address area start navigation to that place
 * through NaviHelper, which requires the context to be a BaseActivity because of the cast.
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

public class PlaceAdapter extends BaseAdapter {

    private List<PlaceInfo> places;
    private Context context;

    public PlaceAdapter(Context context) {
        this.context = context;
        places = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so two calls list both orders' stops one after the other, and
     * the first and last markers follow the combined list. An order with two waypoints adds four
     * entries. getStartLatlng and getEndLatlng must be non-null.
     */
    public void addOrder(OrderInfo orderInfo) {
        PlaceInfo sPlaceInfo = new PlaceInfo();
        sPlaceInfo.setName(orderInfo.getStartName());
        sPlaceInfo.setDetailAddress(orderInfo.getStartAddress());
        sPlaceInfo.setPointLoc(orderInfo.getStartName());
        sPlaceInfo.setLat(orderInfo.getStartLatlng().latitude);
        sPlaceInfo.setLng(orderInfo.getStartLatlng().longitude);
        places.add(sPlaceInfo);
        if (orderInfo.getPointList() != null && !orderInfo.getPointList().isEmpty()) {
            // Waypoints are added as the same PlaceInfo instances the order holds.
            for (PlaceInfo pointPlace : orderInfo.getPointList()) {
                places.add(pointPlace);
            }
        }
        PlaceInfo ePlaceInfo = new PlaceInfo();
        ePlaceInfo.setName(orderInfo.getEndName());
        ePlaceInfo.setDetailAddress(orderInfo.getEndAddress());
        ePlaceInfo.setPointLoc(orderInfo.getEndName());
        ePlaceInfo.setLat(orderInfo.getEndLatlng().latitude);
        ePlaceInfo.setLng(orderInfo.getEndLatlng().longitude);
        places.add(ePlaceInfo);
        notifyDataSetChanged();
    }

    /**
     * Kept as given; a null list makes getCount throw.
     */
    public void setPlaces(List<PlaceInfo> places) {
        this.places = places;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlace(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public PlaceInfo getPlace(int position) {
        return places.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_location,null);

        PlaceViewHolder placeHolder = new PlaceViewHolder(convertView);

        placeHolder.bind(getPlace(position),position);
        return convertView;
    }



    class PlaceViewHolder{

        RelativeLayout addrLayout;
        TimelineView timeline;
        TextView poiText;
        TextView addressText;
        View line;
        PlaceViewHolder(View itemView) {
            addrLayout = (RelativeLayout) itemView.findViewById(R.id.addr_layout);
            timeline = (TimelineView) itemView.findViewById(R.id.timeLine);
            poiText = (TextView) itemView.findViewById(R.id.txt_poi);
            addressText = (TextView) itemView.findViewById(R.id.txt_address);
            line = itemView.findViewById(R.id.line);
        }

        public void bind(final PlaceInfo placeInfo, int position) {
            // Position 0 gets timeline type 0 with a large green marker. The last position gets
            // type 3 with a large red marker and no connector line, and any other position gets
            // type 1 with a small grey marker. Every branch sets colour, size, type and line
            // visibility. With a single place, position 0 is both first and last and takes the
            // first branch.
            if (position == 0) {
                timeline.setTimelineType(0);
                timeline.setIndicatorColor(context.getResources().getColor(R.color.green_21d4));
                timeline.setIndicatorSize(context.getResources().getDimensionPixelOffset(R.dimen.atom_size));
                line.setVisibility(View.VISIBLE);
            } else if (position == getCount() -1) {
                timeline.setTimelineType(3);
                line.setVisibility(View.GONE);
                timeline.setIndicatorColor(context.getResources().getColor(R.color.red_ea41));
                timeline.setIndicatorSize(context.getResources().getDimensionPixelOffset(R.dimen.atom_size));
            } else {
                timeline.setIndicatorColor(context.getResources().getColor(R.color.gray_666));
                timeline.setIndicatorSize(context.getResources().getDimensionPixelOffset(R.dimen.min_atom_size));
                timeline.setTimelineType(1);
                line.setVisibility(View.VISIBLE);
            }
            // The two-line form needs both a name and a detail address. If either is empty,
            // getAddrText is shown alone and the second line is hidden.
            if (!TextUtils.isEmpty(placeInfo.getName()) && !TextUtils.isEmpty(placeInfo.getDetailAddress())) {
                poiText.setText(placeInfo.getName());
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(placeInfo.getDetailAddress());
            } else {
                poiText.setText(placeInfo.getAddrText());
                addressText.setVisibility(View.GONE);
            }
            
            // Each bind sets a new listener that captures this row's place, so a tap navigates to
            // that place's coordinates and name.
            addrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NaviHelper.getInstance().startNaviToPoint((BaseActivity) context,placeInfo.getLatLng(),placeInfo.getName());
                }
            });
        }
    }
}
