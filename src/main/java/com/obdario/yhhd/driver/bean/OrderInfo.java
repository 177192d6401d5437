/*
 * Models one order: prices as ints, start and end names and addresses, linkman details, status and
 * payment codes with their texts, route points, the order log, comma-separated coordinate strings
 * and a speech content value. Besides plain accessors it derives a few views: a payment status
 * text with a default, completion and cancellation checks on the status codes, display addresses
 * that prefer the name over the address, and Baidu LatLng objects parsed from the point strings.
 * toString prints every field.
 */
package com.obdario.yhhd.driver.bean;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情实体
 */

public class OrderInfo implements Serializable {
    private int accepterPrice;
    private long createTime;
    public long gabTime ; //下单的时间和当前服务器的时间 差值  服务时间 = 本地时间 + gabTime
    /**
     * isIgnor and hasShow are public, start false and have no accessors; within this class only
     * toString reads them.
     */
    public boolean isIgnor = false ; //是否忽略
    public boolean hasShow = false ;//是否已经弹出过
    private String distance;//空驶距离,只在司机的待抢单订单信息中才有
    private String endAddress;
    private String endName;
    private int estimateDistance ;//预估距离
    private int isAppointment;
    private String linkmanName;
    private String linkmanPhone;
    private String orderNo;
    /**
     * orderStatus drives both isOrderComplete and isOrderCancel; see those for the exact codes.
     */
    private int orderStatus;
    private String orderStatusStr;
    /**
     * paymentStatus affects completion only when orderStatus is 30.
     */
    private int paymentStatus;
    private String paymentStatusStr;
    /**
     * pointList and orderLogList are stored by reference, and the getters return the same list
     * objects.
     */
    private List<PlaceInfo> pointList;
    private List<OrderLogVO> orderLogList ;


    private int realPrice;
    private String remark;
    private int senderPrice;//货主线下支付费用
    private String serviceContent;//起-送-止
    private String startAddress;

    private String startName;
    private int type;//货主下单类型
    private String useTime;//搬运时长

    /**
     * endPoint and startPoint are parsed on demand by getEndLatlng and getStartLatlng.
     */
    private String endPoint ;//终点坐标
    private String startPoint ;//起点坐标

    private long messageId ;//端口信息id
    private String speechContent ;//语音播报文件

    public void setAccepterPrice(int accepterPrice) {
        this.accepterPrice = accepterPrice;
    }

    public int getAccepterPrice() {
        return accepterPrice;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEstimateDistance(int estimateDistance) {
        this.estimateDistance = estimateDistance;
    }

    public int getEstimateDistance() {
        return estimateDistance;
    }

    public void setIsAppointment(int isAppointment) {
        this.isAppointment = isAppointment;
    }

    public int getIsAppointment() {
        return isAppointment;
    }

    public void setLinkmanName(String linkmanName) {
        this.linkmanName = linkmanName;
    }

    public String getLinkmanName() {
        return linkmanName;
    }

    public void setLinkmanPhone(String linkmanPhone) {
        this.linkmanPhone = linkmanPhone;
    }

    public String getLinkmanPhone() {
        return linkmanPhone;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatusStr(String paymentStatusStr) {
        this.paymentStatusStr = paymentStatusStr;
    }

    /**
     * Falls back to "待支付" when the stored text is null or empty, so the caller always gets a
     * non-empty label; setPaymentStatusStr still stores whatever it is given.
     */
    public String getPaymentStatusStr() {
        return TextUtils.isEmpty(paymentStatusStr) ? "待支付" : paymentStatusStr;
    }

    public void setPointList(List<PlaceInfo> pointList) {
        this.pointList = pointList;
    }

    public List<PlaceInfo> getPointList() {
        return pointList;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setSenderPrice(int senderPrice) {
        this.senderPrice = senderPrice;
    }

    public int getSenderPrice() {
        return senderPrice;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getStartName() {
        return startName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setOrderLogList(List<OrderLogVO> orderLogList) {
        this.orderLogList = orderLogList;
    }

    public List<OrderLogVO> getOrderLogList() {
        return orderLogList;
    }

    /**
     * True for status 40 whatever the payment, or for status 30 only when paymentStatus is 3; for
     * example status 30 with payment 2 returns false.
     */
    public boolean isOrderComplete() {
        return (orderStatus == 30 && paymentStatus == 3) || orderStatus == 40;
    }

    /**
     * Any status below 9 counts as cancelled, including negative values and 0, the default for an
     * unset int, so a freshly built OrderInfo reports true; 9 and above return false.
     */
    public boolean isOrderCancel(){
        return orderStatus < 9;
    }

    /**
     * Prefers startName and falls back to startAddress when the name is null or empty; the result
     * is still null if both are.
     */
    public String getStartAddrText() {
        return !TextUtils.isEmpty(startName) ? startName : startAddress;
    }

    /**
     * Same rule for the end: endName first, then endAddress.
     */
    public String getEndAddrText() {
        return !TextUtils.isEmpty(endName) ? endName : endAddress;
    }


    public String getEndPoint() {
        return endPoint;
    }

    /**
     * Returns null for a null or empty startPoint; otherwise splits on commas and passes the first
     * part as latitude and the second as longitude, so "31.2,121.5" gives latitude 31.2 and
     * longitude 121.5. Text without a comma throws ArrayIndexOutOfBoundsException, non-numeric
     * parts throw NumberFormatException, and parts after the second are ignored. A new LatLng is
     * built on every call.
     */
    public LatLng getStartLatlng() {
        if (TextUtils.isEmpty(startPoint)) {
            return null;
        }
        String[] strs = startPoint.split(",");
        return new LatLng(Double.parseDouble(strs[0]), Double.parseDouble(strs[1]));
    }

    /**
     * Parses endPoint by the same rules as getStartLatlng, returning null when it is empty.
     */
    public LatLng getEndLatlng() {
        if (TextUtils.isEmpty(endPoint)) {
            return null;
        }
        String[] strs = endPoint.split(",");
        return new LatLng(Double.parseDouble(strs[0]), Double.parseDouble(strs[1]));
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getSpeechContent() {
        return speechContent;
    }

    public void setSpeechContent(String speechContent) {
        this.speechContent = speechContent;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }

    /**
     * Lists every field in declaration order, including the public flags; strings are wrapped in
     * single quotes and lists print through their own toString.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "accepterPrice=" + accepterPrice +
                ", createTime=" + createTime +
                ", gabTime=" + gabTime +
                ", isIgnor=" + isIgnor +
                ", hasShow=" + hasShow +
                ", distance='" + distance + '\'' +
                ", endAddress='" + endAddress + '\'' +
                ", endName='" + endName + '\'' +
                ", estimateDistance=" + estimateDistance +
                ", isAppointment=" + isAppointment +
                ", linkmanName='" + linkmanName + '\'' +
                ", linkmanPhone='" + linkmanPhone + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderStatus=" + orderStatus +
                ", orderStatusStr='" + orderStatusStr + '\'' +
                ", paymentStatus=" + paymentStatus +
                ", paymentStatusStr='" + paymentStatusStr + '\'' +
                ", pointList=" + pointList +
                ", orderLogList=" + orderLogList +
                ", realPrice=" + realPrice +
                ", remark='" + remark + '\'' +
                ", senderPrice=" + senderPrice +
                ", serviceContent='" + serviceContent + '\'' +
                ", startAddress='" + startAddress + '\'' +
                ", startName='" + startName + '\'' +
                ", type=" + type +
                ", useTime='" + useTime + '\'' +
                ", endPoint='" + endPoint + '\'' +
                ", startPoint='" + startPoint + '\'' +
                ", messageId=" + messageId +
                ", speechContent='" + speechContent + '\'' +
                '}';
    }
}
