/*
 * Describes a second-hand truck listing: identity, specification strings, asking price, seller
 * contacts, images and the list of buyer offers. It is Parcelable so it can be nested inside
 * TruckWebInfo. writeToParcel and the parcel constructor form one fixed sequence that does not
 * follow the declaration order: goodsNo comes first, city fifth, marketTime before insuranceExpire
 * and the offer list last.
 */
package com.obdario.yhhd.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TruckInfo implements Parcelable {
    /**
     * goodsNo : 9121
     * bannerImgs :
     * brand : 品牌
     * chainage : 11
     * city :
     * displacement : 排量
     * firstRegistration : 首次上牌
     * fuelType : 燃料类型
     * gearbox : 变速箱类型
     * insuranceExpire :
     * marketTime : 上市时间
     * modelNumber : 型号
     * ownerDesc : 车主描述
     * sellPrice : 335666
     * truckType : 卡车类型
     * vehicleIDNumber : 1231231231
     */


    public String city;
    public List<PriceInfos> offerPriceInfos;
    public String bannerImgs;
    public String brand;
    public String chainage;
    public String displacement;
    public String firstRegistration;
    public String fuelType;
    public String gearbox;
    public String insuranceExpire;
    public String marketTime;
    public String modelNumber;
    public String ownerDesc;
    /**
     * The only int among the listing fields; the sample above shows a whole number such as 335666.
     */
    public int sellPrice;
    public String sellerMobile;
    public String sellerName;
    public String showImg;
    public String truckType;
    public String vehicleIDNumber;
    public String goodsNo;

    public TruckInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, so the parcel constructor must read the same
        // nineteen strings and one int in this sequence or every later field shifts; for example,
        // swapping marketTime and insuranceExpire in only one method swaps their values on the
        // other side.
        dest.writeString(this.goodsNo);
        dest.writeString(this.bannerImgs);
        dest.writeString(this.brand);
        dest.writeString(this.chainage);
        dest.writeString(this.city);
        dest.writeString(this.displacement);
        dest.writeString(this.firstRegistration);
        dest.writeString(this.fuelType);
        dest.writeString(this.gearbox);
        dest.writeString(this.marketTime);
        dest.writeString(this.insuranceExpire);
        dest.writeString(this.modelNumber);
        dest.writeString(this.ownerDesc);
        dest.writeInt(this.sellPrice);
        dest.writeString(this.sellerMobile);
        dest.writeString(this.sellerName);
        dest.writeString(this.showImg);
        dest.writeString(this.truckType);
        dest.writeString(this.vehicleIDNumber);
        // writeTypedList writes a length first and -1 for a null list, so a null offer list comes
        // back as null rather than empty.
        dest.writeTypedList(this.offerPriceInfos);
    }

    protected TruckInfo(Parcel in) {
        this.goodsNo = in.readString();
        this.bannerImgs = in.readString();
        this.brand = in.readString();
        this.chainage = in.readString();
        this.city = in.readString();
        this.displacement = in.readString();
        this.firstRegistration = in.readString();
        this.fuelType = in.readString();
        this.gearbox = in.readString();
        this.marketTime = in.readString();
        this.insuranceExpire = in.readString();
        this.modelNumber = in.readString();
        this.ownerDesc = in.readString();
        this.sellPrice = in.readInt();
        this.sellerMobile = in.readString();
        this.sellerName = in.readString();
        this.showImg = in.readString();
        this.truckType = in.readString();
        this.vehicleIDNumber = in.readString();
        // Uses PriceInfos.CREATOR to rebuild each element, and it must stay the last read to match
        // the write side.
        this.offerPriceInfos = in.createTypedArrayList(PriceInfos.CREATOR);
    }

    public static final Creator<TruckInfo> CREATOR = new Creator<TruckInfo>() {
        @Override
        public TruckInfo createFromParcel(Parcel source) {
            return new TruckInfo(source);
        }

        @Override
        public TruckInfo[] newArray(int size) {
            return new TruckInfo[size];
        }
    };
}
