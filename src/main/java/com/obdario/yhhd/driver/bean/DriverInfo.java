/*
 * Driver profile with read-only getters and Android Parcelable support, so it can be put into an
 * Intent or Bundle. writeToParcel and the protected Parcel constructor form one pair. Seven
 * strings come first, then an int, a float and three more ints, and memberInfo comes last. The
 * constructor reads them back in exactly that order. CREATOR is the entry point Android uses to
 * rebuild instances.
 */
package com.obdario.yhhd.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 司机信息
 */
public class DriverInfo implements Parcelable {
    private String headUrl;
    private String realName;
    private String userName;
    private String plateNumber;
    private String truckTypeName;
    private String licenceStatusStr;
    private String driverTypeStr;
    private int compositeScore;
    private float starLevel;
    private int finishCount;
    private int driverType;
    private int licenceStatus;
    private MemberInfo memberInfo;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getTruckTypeName() {
        return truckTypeName;
    }

    public String getLicenceStatusStr() {
        return licenceStatusStr;
    }

    public String getDriverTypeStr() {
        return driverTypeStr;
    }

    public int getCompositeScore() {
        return compositeScore;
    }

    public float getStarLevel() {
        return starLevel;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getDriverType() {
        return driverType;
    }

    public int getLicenceStatus() {
        return licenceStatus;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the flag value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headUrl);
        dest.writeString(realName);
        dest.writeString(userName);
        dest.writeString(plateNumber);
        dest.writeString(truckTypeName);
        dest.writeString(licenceStatusStr);
        dest.writeString(driverTypeStr);
        dest.writeInt(compositeScore);
        dest.writeFloat(starLevel);
        dest.writeInt(finishCount);
        dest.writeInt(driverType);
        dest.writeInt(licenceStatus);
        // memberInfo travels by Java serialization rather than field by field; a null value
        // round-trips as null.
        dest.writeSerializable(memberInfo);
    }

    /**
     * Protected, so other code creates instances through CREATOR.
     */
    protected DriverInfo(Parcel in) {
        headUrl = in.readString();
        realName = in.readString();
        userName = in.readString();
        plateNumber = in.readString();
        truckTypeName = in.readString();
        licenceStatusStr = in.readString();
        driverTypeStr = in.readString();
        compositeScore = in.readInt();
        starLevel = in.readFloat();
        finishCount = in.readInt();
        driverType = in.readInt();
        licenceStatus = in.readInt();
        memberInfo = (MemberInfo) in.readSerializable();
    }

    /**
     * Android calls createFromParcel to rebuild one DriverInfo and newArray when it unparcels an
     * array of them.
     */
    public static final Creator<DriverInfo> CREATOR = new Creator<DriverInfo>() {
        @Override
        public DriverInfo createFromParcel(Parcel in) {
            return new DriverInfo(in);
        }

        @Override
        public DriverInfo[] newArray(int size) {
            return new DriverInfo[size];
        }
    };
}
