/*
 * Carries a promotional text and its type description, mapped by Gson from the JSON keys content
 * and typeDesc and passed between components as a Parcel.
 */
package com.obdario.yhhd.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TruckPromoteSaleInfos implements Parcelable {
    /**
     * The JSON key is fixed by the annotation, so renaming the field leaves the mapping intact.
     */
    @SerializedName("content")
    public String content;//出售该车的货车主 内容
    @SerializedName("typeDesc")
    public String typeDesc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.typeDesc);
    }

    public TruckPromoteSaleInfos() {
    }

    /**
     * Reads content and then typeDesc, the order writeToParcel writes them; the parcel order is
     * independent of the JSON keys.
     */
    protected TruckPromoteSaleInfos(Parcel in) {
        this.content = in.readString();
        this.typeDesc = in.readString();
    }

    public static final Parcelable.Creator<TruckPromoteSaleInfos> CREATOR = new Parcelable.Creator<TruckPromoteSaleInfos>() {
        @Override
        public TruckPromoteSaleInfos createFromParcel(Parcel source) {
            return new TruckPromoteSaleInfos(source);
        }

        @Override
        public TruckPromoteSaleInfos[] newArray(int size) {
            return new TruckPromoteSaleInfos[size];
        }
    };
}
