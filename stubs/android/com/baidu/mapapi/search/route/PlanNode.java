// Stand-in for the Baidu route search SDK (not served): a place to route from or to, passed in Intents.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class PlanNode implements Parcelable {

    private final LatLng location;

    /**
     * Private and without a factory, so here a node comes only from a Parcel, whereas the SDK
     * builds one with PlanNode.withLocation.
     */
    private PlanNode(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(location != null ? 1 : 0);
        if (location != null) {
            dest.writeDouble(location.latitude);
            dest.writeDouble(location.longitude);
        }
    }

    public static final Creator<PlanNode> CREATOR = new Creator<PlanNode>() {
        @Override
        public PlanNode createFromParcel(Parcel in) {
            return new PlanNode(in.readInt() == 1 ? new LatLng(in.readDouble(), in.readDouble()) : null);
        }

        @Override
        public PlanNode[] newArray(int size) {
            return new PlanNode[size];
        }
    };
}
