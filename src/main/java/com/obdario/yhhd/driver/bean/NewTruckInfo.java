/*
 * Describes a new truck listing that Gson fills and that Android can flatten into a Parcel: image
 * references, prices and payment terms as ints, a goods number, a short description and a list of
 * promotion entries. writeToParcel and the protected Parcel constructor handle all thirteen fields
 * in the same order, and CREATOR lets the platform rebuild instances from a Parcel.
 */
package com.obdario.yhhd.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewTruckInfo implements Parcelable {

    /**
     * Each annotation repeats its field name, so the JSON key stays fixed even if a field is
     * renamed.
     */
    @SerializedName("bannerImgs")
    public String bannerImgs;
    @SerializedName("baseInfoImg")
    public String baseInfoImg;
    @SerializedName("downPayment")
    public int downPayment;
    @SerializedName("engineInfoImg")
    public String engineInfoImg;
    @SerializedName("factoryPrice")
    public int factoryPrice;
    @SerializedName("goodsNo")
    public String goodsNo;
    @SerializedName("monthPayment")
    public int monthPayment;
    @SerializedName("otherInfoImg")
    public String otherInfoImg;
    @SerializedName("periodsNum")
    public int periodsNum;
    @SerializedName("showImg")
    public String showImg;
    @SerializedName("serviceImg")
    public String serviceImg;
    @SerializedName("shortDesc")
    public String shortDesc;
    @SerializedName("newTruckPromoteSaleInfos")
    public List<TruckPromoteSaleInfos> newTruckPromoteSaleInfos;

    /**
     * Returns 0: no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the read order of the Parcel constructor; adding, removing or reordering
     * a field on one side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bannerImgs);
        dest.writeString(this.baseInfoImg);
        dest.writeInt(this.downPayment);
        dest.writeString(this.engineInfoImg);
        dest.writeInt(this.factoryPrice);
        dest.writeString(this.goodsNo);
        dest.writeInt(this.monthPayment);
        dest.writeString(this.otherInfoImg);
        dest.writeInt(this.periodsNum);
        dest.writeString(this.showImg);
        dest.writeString(this.serviceImg);
        dest.writeString(this.shortDesc);
        dest.writeList(this.newTruckPromoteSaleInfos);
    }

    public NewTruckInfo() {
    }

    protected NewTruckInfo(Parcel in) {
        this.bannerImgs = in.readString();
        this.baseInfoImg = in.readString();
        this.downPayment = in.readInt();
        this.engineInfoImg = in.readString();
        this.factoryPrice = in.readInt();
        this.goodsNo = in.readString();
        this.monthPayment = in.readInt();
        this.otherInfoImg = in.readString();
        this.periodsNum = in.readInt();
        this.showImg = in.readString();
        this.serviceImg = in.readString();
        this.shortDesc = in.readString();
        // A fresh ArrayList is created because readList adds into an existing list; the items load
        // with TruckPromoteSaleInfos's class loader.
        this.newTruckPromoteSaleInfos = new ArrayList<>();
        in.readList(this.newTruckPromoteSaleInfos, TruckPromoteSaleInfos.class.getClassLoader());
    }

    /**
     * Lets the platform rebuild instances; newArray only allocates, leaving each slot null.
     */
    public static final Creator<NewTruckInfo> CREATOR = new Creator<NewTruckInfo>() {
        @Override
        public NewTruckInfo createFromParcel(Parcel source) {
            return new NewTruckInfo(source);
        }

        @Override
        public NewTruckInfo[] newArray(int size) {
            return new NewTruckInfo[size];
        }
    };
}
