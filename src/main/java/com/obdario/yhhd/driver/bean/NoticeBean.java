/*
 * Holds a notice with a link URL, a popup photo URL, a remark and a display photo URL, and
 * implements Parcelable so Android can flatten it into a Parcel. The Parcel constructor reads the
 * four strings in the same order that writeToParcel writes them.
 */
package com.obdario.yhhd.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeBean implements Parcelable {

    /**
     * Rebuilds a NoticeBean through the protected Parcel constructor; newArray returns an array of
     * nulls.
     */
    public static final Creator<NoticeBean> CREATOR = new Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel in) {
            return new NoticeBean(in);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };

    private String linkedUrl;
    private String popupPhotoUrl;
    private String remark;
    private String showPhotoUrl;

    /**
     * The read order must stay linkedUrl, popupPhotoUrl, remark, showPhotoUrl to match
     * writeToParcel.
     */
    protected NoticeBean(Parcel in) {
        linkedUrl = in.readString();
        popupPhotoUrl = in.readString();
        remark = in.readString();
        showPhotoUrl = in.readString();
    }

    public NoticeBean() {
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }

    public String getPopupPhotoUrl() {
        return popupPhotoUrl;
    }

    public void setPopupPhotoUrl(String popupPhotoUrl) {
        this.popupPhotoUrl = popupPhotoUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShowPhotoUrl() {
        return showPhotoUrl;
    }

    public void setShowPhotoUrl(String showPhotoUrl) {
        this.showPhotoUrl = showPhotoUrl;
    }

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(linkedUrl);
        dest.writeString(popupPhotoUrl);
        dest.writeString(remark);
        dest.writeString(showPhotoUrl);
    }
}
