/*
 * Represents one truck listing with display strings, tag type, favourite and sale state, links,
 * nested second-hand or new truck details and buyer offers. getShareTitle and getShareContent
 * build share text from the second-hand details only. The whole object, nested ones included,
 * crosses component boundaries as a Parcel whose write and read sequences must stay aligned.
 */
package com.obdario.yhhd.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TruckWebInfo implements Parcelable {
    /**
     * descHtml :
     * goodsNo : 9170
     * price : 29.00万
     * subDescHtml : <span style="color:#22ac38">9手车| 2016年12月 | 11公里</span>
     * tag : 已认证
     * type : 2
     * 标签显示 0, 1 预约检测、已认证、卡车商城 , 2 预约检测（预约检测显示已检测/ 未检测）
     */

    public String goodsNo;
    public String descHtml;
    public String picUrl;
    public String price;
    public String subDescHtml;
    public String tag;
    public int type;
    public int collectStatus = 0;//收藏    是    货源收藏状态：0未收藏，1:收藏

    public String goodsShortDesc;
    public String linkMobile;//平台电话
    public String detailLink;
    public String shareLink;

    public int status;     //    是	交易状态：0为”未出售“, 1为”已出售“
    public String statusStr;//   所属状态   显示“已出售”
    public TruckInfo secondHandTruckInfo;//汽车信息
    public NewTruckInfo newTruckdetail;//汽车信息
    public List<PriceInfos> offerPriceInfos;


    /**
     * Concatenates brand, truckType, the literal " 型号" and modelNumber with no separator between
     * the first two; for example, brand A, type B and model C give "AB 型号C". With no second-hand
     * details it returns an empty string, and StringBuilder appends any null field as the text
     * null.
     */
    public String getShareTitle() {
        StringBuilder title = new StringBuilder();
        if (secondHandTruckInfo != null) {
            title.append(secondHandTruckInfo.brand)
                    .append(secondHandTruckInfo.truckType)
                    .append(" 型号")
                    .append(secondHandTruckInfo.modelNumber);
        }
        return title.toString();
    }

    /**
     * Joins brand and modelNumber directly, then adds firstRegistration and chainage each after
     * three spaces, ending with 公里; for example, A, C, 2016 and 11 give "AC   2016   11公里".
     */
    public String getShareContent() {
        StringBuilder content = new StringBuilder();
        if (secondHandTruckInfo != null) {
            content.append(secondHandTruckInfo.brand)
                    .append(secondHandTruckInfo.modelNumber)
                    .append("   ")
                    .append(secondHandTruckInfo.firstRegistration)
                    .append("   ")
                    .append(secondHandTruckInfo.chainage)
                    .append("公里");
        }
        return content.toString();
    }

    public TruckWebInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsNo);
        dest.writeString(this.descHtml);
        dest.writeString(this.picUrl);
        dest.writeString(this.price);
        dest.writeString(this.subDescHtml);
        dest.writeString(this.tag);
        dest.writeInt(this.type);
        dest.writeInt(this.collectStatus);
        dest.writeString(this.goodsShortDesc);
        dest.writeString(this.linkMobile);
        dest.writeString(this.detailLink);
        dest.writeString(this.shareLink);
        dest.writeInt(this.status);
        dest.writeString(this.statusStr);
        // writeParcelable stores the class name before the object, so null nested details are
        // allowed and read back as null.
        dest.writeParcelable(this.secondHandTruckInfo, flags);
        dest.writeParcelable(this.newTruckdetail, flags);
        dest.writeTypedList(this.offerPriceInfos);
    }

    protected TruckWebInfo(Parcel in) {
        this.goodsNo = in.readString();
        this.descHtml = in.readString();
        this.picUrl = in.readString();
        this.price = in.readString();
        this.subDescHtml = in.readString();
        this.tag = in.readString();
        this.type = in.readInt();
        this.collectStatus = in.readInt();
        this.goodsShortDesc = in.readString();
        this.linkMobile = in.readString();
        this.detailLink = in.readString();
        this.shareLink = in.readString();
        this.status = in.readInt();
        this.statusStr = in.readString();
        // Each nested read uses its own class's loader so the stored class name can be resolved;
        // the read order must mirror the writes above.
        this.secondHandTruckInfo = in.readParcelable(TruckInfo.class.getClassLoader());
        this.newTruckdetail = in.readParcelable(NewTruckInfo.class.getClassLoader());
        this.offerPriceInfos = in.createTypedArrayList(PriceInfos.CREATOR);
    }

    public static final Parcelable.Creator<TruckWebInfo> CREATOR = new Parcelable.Creator<TruckWebInfo>() {
        @Override
        public TruckWebInfo createFromParcel(Parcel source) {
            return new TruckWebInfo(source);
        }

        @Override
        public TruckWebInfo[] newArray(int size) {
            return new TruckWebInfo[size];
        }
    };
}
