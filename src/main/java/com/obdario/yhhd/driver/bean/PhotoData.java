/*
 * Holds one photo slot: remote and local paths, label, position, upload flags and the view showing
 * it. getPath picks which path to show. The Parcelable members carry every field except the view,
 * and the parcel constructor reads in the exact order writeToParcel writes.
 */
package com.obdario.yhhd.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

public class PhotoData implements Parcelable {

    public String ossurl;//7牛的地址
    public String sdkurl;//获取到的本地路径
    public String hint;
    public String name;
    public int index;//位置
    public int succe = 0;// 0不能点击，1可点击上传
    public int resId = 0;//重回是为0，添加新的+号
    public ImageView imageView;//与photoData绑定，不用在遍历去解绑图片

    public PhotoData(String string, int index) {
        this.hint = string;
        this.index = index;
    }

    /**
     * Prefers the local path and falls back to ossurl only when sdkurl is null or empty; for
     * example, sdkurl "" and ossurl "a.jpg" give "a.jpg".
     */
    public String getPath() {
        if (!TextUtils.isEmpty(sdkurl))
            return sdkurl;
        else return ossurl;
    }

    /**
     * imageView is never read here, so an unparcelled copy has it null and must be bound to a view
     * again.
     */
    protected PhotoData(Parcel in) {
        ossurl = in.readString();
        sdkurl = in.readString();
        hint = in.readString();
        name = in.readString();
        index = in.readInt();
        succe = in.readInt();
        resId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ossurl);
        dest.writeString(sdkurl);
        dest.writeString(hint);
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeInt(succe);
        dest.writeInt(resId);
    }

    public static final Parcelable.Creator<PhotoData> CREATOR = new Parcelable.Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel in) {
            return new PhotoData(in);
        }

        @Override
        public PhotoData[] newArray(int size) {
            return new PhotoData[size];
        }
    };
}
