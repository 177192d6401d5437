/*
 * Carries one buyer's offer price, name and mobile number through a Parcel; TruckInfo and
 * TruckWebInfo rebuild lists of it through CREATOR.
 */
package com.obdario.yhhd.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceInfos implements Parcelable {
    public String buyerMobile;
    public String buyerName;
    public int offerPrice;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buyerMobile);
        dest.writeString(this.buyerName);
        dest.writeInt(this.offerPrice);
    }

    public PriceInfos() {
    }

    /**
     * Reads both strings and then the int in the same order writeToParcel writes them; reordering
     * either side shifts every later value.
     */
    protected PriceInfos(Parcel in) {
        this.buyerMobile = in.readString();
        this.buyerName = in.readString();
        this.offerPrice = in.readInt();
    }

    public static final Parcelable.Creator<PriceInfos> CREATOR = new Parcelable.Creator<PriceInfos>() {
        @Override
        public PriceInfos createFromParcel(Parcel source) {
            return new PriceInfos(source);
        }

        @Override
        public PriceInfos[] newArray(int size) {
            return new PriceInfos[size];
        }
    };
}
